/*
 * Loads an interstitial through the SDK and shows it on the current activity, passing lifecycle
 * events to the base ad framework. requestAd starts the load with an AdCallback, which stores the
 * loaded InterstitialAd in adInfoModel.cacheObject. showAd must run after that, since it only acts
 * when that object is present.
 */
package com.quatatec.unitionadalliance.topmob.ads;

import android.app.Activity;

import com.meishu.sdk.core.ad.interstitial.InterstitialAd;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdListener;
import com.meishu.sdk.core.ad.interstitial.InterstitialAdLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.quatatec.unitionadalliance.topmob.TopMobBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;

public class TopMobInteractionAd extends TopMobBaseAd {
    @Override
    public void requestAd() {
        super.requestAd();
        final String adId = adInfoModel.parallelStrategy.adId;
        Activity activity = ActionUtils.getCurrentActivity();
        // Without a foreground activity no load starts, and neither success nor error is reported
        // from here.
        if (null != activity) {
            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader(activity, adId, adCallback);
            interstitialAdLoader.loadAd();
            adInfoModel.adEvent = adCallback;
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof InterstitialAd) {
            InterstitialAd interactionAd = (InterstitialAd) adInfoModel.cacheObject;
            // The click forwarder is attached before showAd, so clicks during display reach
            // onAdClick.
            interactionAd.setInteractionListener(new InteractionListener() {
                @Override
                public void onAdClicked() {
                    onAdClick();
                }
            });
            Activity activity = ActionUtils.getCurrentActivity();
            // The ad is shown only into a live activity that holds window focus. Otherwise showAd
            // returns silently, the ad stays cached and no error is raised.
            if (activity != null && !activity.isFinishing() && activity.hasWindowFocus()) {
                interactionAd.showAd(activity);
            }
        }
    }

    private class AdCallback extends BaseAdEvent implements InterstitialAdListener {

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            adInfoModel.cacheObject = interstitialAd;
            TopMobInteractionAd.this.onLoadSuccess();
        }

        @Override
        public void onAdError() {
            // The SDK error callback carries no detail, so one fixed TopMob error code is
            // reported.
            ErrorCode errorCode = ErrorCode.AD_TOP_MOB_LOAD_FAILED;
            TopMobInteractionAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
        }

        @Override
        public void onAdExposure() {
            super.onAdShowExposure();
        }

        @Override
        public void onAdClosed() {
            onAdClose();
        }
    }
}
