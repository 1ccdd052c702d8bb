/*
 * Loads a rewarded video for the current activity and plays it on demand. The AdCallback created
 * in requestAd stores the loaded RewardVideoAd on the shared model and translates SDK events: load
 * success or error, exposure, reward as video completion, and close. showAd plays the cached ad
 * after attaching a click forwarder, and does nothing if no ad has loaded.
 */
package com.quatatec.unitionadalliance.topmob.ads;

import android.app.Activity;

import com.meishu.sdk.core.ad.reward.RewardVideoAd;
import com.meishu.sdk.core.ad.reward.RewardVideoAdListener;
import com.meishu.sdk.core.ad.reward.RewardVideoLoader;
import com.meishu.sdk.core.loader.InteractionListener;
import com.quatatec.unitionadalliance.topmob.TopMobBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class TopMobRewardVideoAd extends TopMobBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        final String adId = adInfoModel.parallelStrategy.adId;
        Activity activity = ActionUtils.getCurrentActivity();
        // Without a foreground activity no load starts, and neither success nor error is reported
        // from here.
        if (null != activity) {
            AdCallback rewardCallback = new AdCallback();
            rewardCallback.setAdInfoModel(adInfoModel);
            RewardVideoLoader rewardVideoLoader = new RewardVideoLoader(activity, adId, rewardCallback);
            rewardVideoLoader.loadAd();
            adInfoModel.adEvent = rewardCallback;
        }
    }

    @Override
    public void showAd() {
        super.showAd();

        if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof RewardVideoAd) {
            RewardVideoAd rewardVideoAd = (RewardVideoAd) adInfoModel.cacheObject;
            rewardVideoAd.setInteractionListener(new InteractionListener() {
                @Override
                public void onAdClicked() {
                    onAdClick();
                }
            });
            // Unlike loading, playback here takes no activity argument.
            rewardVideoAd.showAd();
        }
    }

    private class AdCallback extends BaseAdEvent implements RewardVideoAdListener {
        @Override
        public void onVideoCached() {
            // Finishing the video cache is only logged and does not change the load state reported
            // to the framework.
            TraceAdLogger.debug("TopMob激励视频缓冲完毕", adInfoModel);
        }

        @Override
        public void onReward() {
            // The reward grant is reported to the framework as video completion.
            onAdVideoComplete();
        }

        @Override
        public void onAdLoaded(RewardVideoAd rewardVideoAd) {
            adInfoModel.cacheObject = rewardVideoAd;
            TopMobRewardVideoAd.this.onLoadSuccess();
        }

        @Override
        public void onAdError() {
            ErrorCode errorCode = ErrorCode.AD_TOP_MOB_LOAD_FAILED;
            // The SDK error callback carries no detail, so one fixed TopMob error code is
            // reported.
            TopMobRewardVideoAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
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
