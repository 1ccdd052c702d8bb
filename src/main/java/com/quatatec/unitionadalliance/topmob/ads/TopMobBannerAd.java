/*
 * Loads a banner through the SDK for the current activity and reports load, exposure, click and
 * close to the base ad framework. requestAd starts the load and attaches an AdCallback as the
 * model's event sink. A successful load stores the SDK banner and its view on the shared
 * AdInfoModel, and showAd later reads that banner to wire up clicks.
 */
package com.quatatec.unitionadalliance.topmob.ads;

import android.app.Activity;

import com.meishu.sdk.core.ad.banner.BannerAdListener;
import com.meishu.sdk.core.ad.banner.BannerAdLoader;
import com.meishu.sdk.core.ad.banner.IBannerAd;
import com.meishu.sdk.core.loader.InteractionListener;
import com.quatatec.unitionadalliance.topmob.TopMobBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;

public class TopMobBannerAd extends TopMobBaseAd {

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
            BannerAdLoader bannerAdLoader = new BannerAdLoader(activity, adId, adCallback);
            bannerAdLoader.loadAd();
            adInfoModel.adEvent = adCallback;
        }
    }

    @Override
    public void showAd() {
        super.showAd();

        // showAd displays nothing itself, because the view saved on load is what the caller places
        // on screen. Here only clicks are connected, and only when a banner was loaded.
        if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof IBannerAd) {
            IBannerAd bannerAd = (IBannerAd) adInfoModel.cacheObject;
            bannerAd.setInteractionListener(new InteractionListener() {
                @Override
                public void onAdClicked() {
                    onAdClick();
                }
            });
        }
    }

    private class AdCallback extends BaseAdEvent implements BannerAdListener {
        @Override
        public void onAdLoaded(IBannerAd iBannerAd) {
            // The view is saved before success is reported, so anything notified by onLoadSuccess
            // can already read it.
            adInfoModel.view = iBannerAd.getAdView();
            adInfoModel.cacheObject = iBannerAd;
            TopMobBannerAd.this.onLoadSuccess();
        }

        @Override
        public void onAdError() {
            // The SDK error callback carries no detail, so one fixed TopMob error code is
            // reported.
            ErrorCode errorCode = ErrorCode.AD_TOP_MOB_LOAD_FAILED;
            TopMobBannerAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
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
