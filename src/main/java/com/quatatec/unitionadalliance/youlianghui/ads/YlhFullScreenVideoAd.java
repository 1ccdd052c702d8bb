/*
 * Loads a GDT unified interstitial in full-screen video mode and shows it on the current activity.
 * requestAd sets the video option, calls loadFullScreenAD and keeps the ad in
 * adInfoModel.cacheObject. AdCallback reports load success or the SDK error, then exposure, click
 * and close. showAd must follow a successful load and uses showFullScreenAD, the show call that
 * pairs with loadFullScreenAD.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.utils.ActionUtils;

/**
 * 广点通全屏视频广告的集成
 */
public class YlhFullScreenVideoAd extends YlhBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        Activity activity = ActionUtils.getCurrentActivity();
        String adId = adInfoModel.parallelStrategy.adId;
        if (activity != null) {
            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            UnifiedInterstitialAD iad = new UnifiedInterstitialAD(activity, adId, adCallback);
            // The option is set on the ad before loadFullScreenAD so that it applies to this load.
            VideoOption option = new VideoOption.Builder()
                    .setAutoPlayMuted(false) //是否自动播放的时候静音
                    .setAutoPlayPolicy(1)
                    .build();
            iad.setVideoOption(option);

            iad.loadFullScreenAD();
            adInfoModel.cacheObject = iad;
            adInfoModel.adEvent = adCallback;
        }
    }


    @Override
    public void showAd() {
        super.showAd();

        // If no interstitial was stored, or the current activity is missing or finishing, showAd
        // does nothing.
        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof UnifiedInterstitialAD) {
            UnifiedInterstitialAD ad = (UnifiedInterstitialAD) adInfoModel.cacheObject;
            Activity activity = ActionUtils.getCurrentActivity();
            if (activity != null && !activity.isFinishing()) {

                /**
                 * 如果调用loadFullScreenAD接口，则用显示时调用此接口
                 */
                ad.showFullScreenAD(activity);
            }
        }
    }

    private class AdCallback extends BaseAdEvent implements UnifiedInterstitialADListener {

        @Override
        public void onADReceive() {
            YlhFullScreenVideoAd.this.onLoadSuccess();
        }

        @Override
        public void onVideoCached() {

        }

        @Override
        public void onNoAD(AdError adError) {
            // The numeric SDK error code becomes a String by concatenation with "", and its
            // message is passed along unchanged.
            YlhFullScreenVideoAd.this.onLoadError(adError.getErrorCode() + "", adError.getErrorMsg());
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
            // Only the close is reported; the ad object stays in cacheObject and is not destroyed
            // here.
            onAdClose();
        }
    }

}
