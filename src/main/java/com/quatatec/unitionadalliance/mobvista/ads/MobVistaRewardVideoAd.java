/*
 * Loads and shows a Mintegral rewarded video for one ad slot. requestAd builds a handler for the
 * slot's ad id and attaches an inner listener. It stores both on adInfoModel before calling load,
 * so showAd and the listener can later find the handler through cacheObject. The listener turns
 * SDK callbacks into the base class's load success or error, exposure, click, close and completion
 * events.
 */
package com.quatatec.unitionadalliance.mobvista.ads;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.quatatec.unitionadalliance.mobvista.MobVistaBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ContextUtils;

/**
 * 激励视频
 *
 */
public class MobVistaRewardVideoAd extends MobVistaBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        final String adId = adInfoModel.parallelStrategy.adId;
        final MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(ContextUtils.getContext(), "", adId);
        AdCallback adEvent = new AdCallback();
        adEvent.setAdInfoModel(adInfoModel);
        rewardVideoHandler.setRewardVideoListener(adEvent);
        // Handler and listener are stored before load, so a load callback that arrives at once
        // still finds the handler in cacheObject.
        adInfoModel.cacheObject = rewardVideoHandler;
        adInfoModel.adEvent = adEvent;
        rewardVideoHandler.load();
    }

    @Override
    public void showAd() {
        super.showAd();
        // If requestAd never ran, or cacheObject holds another type, show is skipped without any
        // error being reported.
        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof MTGRewardVideoHandler) {
            MTGRewardVideoHandler rewardVideoHandler = (MTGRewardVideoHandler) adInfoModel.cacheObject;
            rewardVideoHandler.show("1");
        }
    }

    private class AdCallback extends BaseAdEvent implements RewardVideoListener {
        @Override
        public void onVideoLoadSuccess(String placementId, String unitId) {
            if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof MTGRewardVideoHandler) {
                MTGRewardVideoHandler rewardVideoHandler = (MTGRewardVideoHandler) adInfoModel.cacheObject;
                // A load callback alone does not count as success: the handler must also report
                // ready, or the load is reported as failed with the not-ready code.
                if (rewardVideoHandler.isReady()) {
                    MobVistaRewardVideoAd.this.onLoadSuccess();
                } else {
                    MobVistaRewardVideoAd.this.onLoadError(ErrorCode.AD_MGT_NOT_READY_STATUS.errorCode, ErrorCode.AD_MGT_NOT_READY_STATUS.errorMsg);
                }
            }
        }

        @Override
        public void onLoadSuccess(String placementId, String unitId) {

        }

        @Override
        public void onVideoLoadFail(String errorMsg) {
            // The SDK's own message is passed on with the generic load-failed code.
            MobVistaRewardVideoAd.this.onLoadError(ErrorCode.AD_MGT_LOAD_FAILED.errorCode, errorMsg);
        }

        @Override
        public void onAdShow() {
            onAdShowExposure();
        }

        @Override
        public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
            // The completion flag and reward values are ignored here; completion is reported
            // separately through onVideoComplete.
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
            onAdVideoComplete();
        }

        @Override
        public void onEndcardShow(String placementId, String unitId) {

        }
    }
}
