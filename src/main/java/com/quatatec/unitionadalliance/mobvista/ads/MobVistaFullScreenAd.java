/*
 * Loads and shows a MobVista interstitial video through the shared ad flow. requestAd creates an
 * MTGInterstitialVideoHandler for the strategy's ad id, keeps it in adInfoModel.cacheObject with
 * the callback in adInfoModel.adEvent, and starts loading; showAd later reads the handler back
 * from cacheObject and shows it. Success is reported only when the video has loaded and the
 * handler says it is ready. Show, click and close go to the base class, and the remaining
 * callbacks are left empty.
 */
package com.quatatec.unitionadalliance.mobvista.ads;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.quatatec.unitionadalliance.mobvista.MobVistaBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ContextUtils;

/**
 * 全屏
 */
public class MobVistaFullScreenAd extends MobVistaBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        String adId = adInfoModel.parallelStrategy.adId;

        // Empty placement id; the strategy's ad id is the unit id.
        MTGInterstitialVideoHandler mtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(ContextUtils.getContext(), "", adId);

        AdCallback adCallback = new AdCallback();
        adCallback.setAdInfoModel(adInfoModel);
        mtgInterstitialVideoHandler.setInterstitialVideoListener(adCallback);
        adInfoModel.cacheObject = mtgInterstitialVideoHandler;
        adInfoModel.adEvent = adCallback;
        mtgInterstitialVideoHandler.load();
    }

    @Override
    public void showAd() {
        super.showAd();
        // Nothing is shown when cacheObject does not hold a video handler, for example before
        // requestAd has run.
        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof MTGInterstitialVideoHandler) {
            MTGInterstitialVideoHandler mtgInterstitialHandler = (MTGInterstitialVideoHandler) adInfoModel.cacheObject;
            mtgInterstitialHandler.show();
        }
    }

    private class AdCallback extends BaseAdEvent implements InterstitialVideoListener {
        @Override
        public void onLoadSuccess(String placementId, String unitId) {

        }

        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof MTGInterstitialVideoHandler) {
                MTGInterstitialVideoHandler mtgInterstitialHandler = (MTGInterstitialVideoHandler) adInfoModel.cacheObject;
                // A loaded but not ready handler is reported as a load error with the not-ready
                // code.
                if (mtgInterstitialHandler.isReady()) {
                    MobVistaFullScreenAd.this.onLoadSuccess();
                } else {
                    ErrorCode error = ErrorCode.AD_MGT_NOT_READY_STATUS;
                    MobVistaFullScreenAd.this.onLoadError(error.errorCode, error.errorMsg);
                }
            }
        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            // The SDK message is passed on with the generic Mintegral load failure code.
            MobVistaFullScreenAd.this.onLoadError(ErrorCode.AD_MGT_LOAD_FAILED.errorCode, errorMsg);
        }

        @Override
        public void onAdShow() {
            onAdShowExposure();
        }

        @Override
        public void onAdClose(boolean isCompleteView) {
            onAdClose();
        }

        @Override
        public void onShowFail(String errorMsg) {

        }

        @Override
        public void onVideoAdClicked(String placementId, String unitId) {
            onAdClick();
        }

        @Override
        public void onVideoComplete(String placementId, String unitId) {

        }

        @Override
        public void onAdCloseWithIVReward(boolean isCompleteView, int rewardAmount) {

        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {

        }


    }
}
