/*
 * Loads a GDT unified interstitial in its regular mode (loadAD and show, not the full-screen
 * calls) and shows it on the current activity. requestAd starts the load and keeps the ad in
 * adInfoModel.cacheObject. showAd shows it only when the activity is alive and has window focus.
 * AdCallback passes on the load result, exposure, click and close, and when the ad closes it
 * destroys the stored ad.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 描述：广点通 插屏的介入
 */
public class YlhInteractionAd extends YlhBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        Activity activity = ActionUtils.getCurrentActivity();
        String adId = adInfoModel.parallelStrategy.adId;
        if (activity != null) {
            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, adId, adCallback);
            iad.loadAD();
            adInfoModel.cacheObject = iad;
            adInfoModel.adEvent = adCallback;
        }
    }


    @Override
    public void showAd() {
        super.showAd();

        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof UnifiedInterstitialAD) {
            UnifiedInterstitialAD ad = (UnifiedInterstitialAD) adInfoModel.cacheObject;
            Activity activity = ActionUtils.getCurrentActivity();
            // Besides needing a live activity, the show needs window focus; if the activity lacks
            // focus, for example while a dialog is in front, the call is skipped and nothing here
            // retries it.
            if (activity != null && !activity.isFinishing() && activity.hasWindowFocus()) {
                ad.show(activity);
            }

        }

    }

    private class AdCallback extends BaseAdEvent implements UnifiedInterstitialADListener {

        @Override
        public void onADReceive() {
            YlhInteractionAd.this.onLoadSuccess();
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            // The numeric SDK error code becomes a String by concatenation with "", and its
            // message is passed along unchanged.
            YlhInteractionAd.this.onLoadError(adError.getErrorCode() + "", adError.getErrorMsg());
        }

        @Override
        public void onADOpened() {

        }

        @Override
        public void onADExposure() {
            onAdShowExposure();
        }

        @Override
        public void onADClicked() {
            onAdClick();
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADClosed() {
            // Reports the close first, then releases the SDK ad held in cacheObject.
            onAdClose();
            if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof UnifiedInterstitialAD) {
                UnifiedInterstitialAD ad = (UnifiedInterstitialAD) adInfoModel.cacheObject;
                TraceAdLogger.debug("优量汇 插屏资源销毁", adInfoModel);

                ad.destroy();
            }
        }
    }
}
