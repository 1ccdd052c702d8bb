/*
 * Loads a reward video ad through the SDK's RewardVideoAD and plays it later on the current
 * activity. requestAd starts the load and stores the RewardVideoAD in adInfoModel.cacheObject and
 * its AdCallback in adInfoModel.adEvent. showAd reads that cached object back, so requestAd has to
 * run first. AdCallback passes the SDK's load, exposure, click, completion, close and error events
 * on to the YlhBaseAd hooks.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * Description :优量汇激励视频广告
 *
 */
public class YlhRewardVideoAd extends YlhBaseAd {
    @Override
    public void requestAd() {
        super.requestAd();
        Activity activity = ActionUtils.getCurrentActivity();
        String currentPID = adInfoModel.parallelStrategy.adId;
        // Without a current activity nothing is loaded or cached, so a later showAd returns at its
        // cacheObject check.
        if (activity != null) {

            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, currentPID, adCallback);
            rewardVideoAD.loadAD();
            // The object is cached as soon as loadAD returns, not when onADLoad fires.
            adInfoModel.cacheObject = rewardVideoAD;
            adInfoModel.adEvent = adCallback;
        }

    }

    @Override
    public void showAd() {
        super.showAd();
        if (adInfoModel == null || adInfoModel.cacheObject == null) {
            return;
        }

        // Returns quietly if the model holds some other kind of ad object.
        if (!(adInfoModel.cacheObject instanceof RewardVideoAD)) {
            return;
        }

        RewardVideoAD rewardVideoAD = (RewardVideoAD) adInfoModel.cacheObject;
        Activity activity = ActionUtils.getCurrentActivity();
        if (activity != null) {
            rewardVideoAD.showAD(activity);
        }
    }

    private class AdCallback extends BaseAdEvent implements RewardVideoADListener {
        /**
         * onReward and onVideoComplete both report completion; this flag makes onAdVideoComplete
         * fire only once. For example, if onReward arrives and then onVideoComplete, there is one
         * report.
         */
        volatile boolean isVideoCompleteReported = false;

        @Override
        public void onADLoad() {
            YlhRewardVideoAd.this.onLoadSuccess();
        }

        @Override
        public void onVideoCached() {
            TraceAdLogger.debug("优量汇激励视频缓冲完毕", adInfoModel);
        }

        @Override
        public void onADShow() {

        }

        @Override
        public void onADExpose() {
            onAdShowExposure();
        }

        @Override
        public void onReward() {
            if (!isVideoCompleteReported) {
                onAdVideoComplete();
                isVideoCompleteReported = true;
            }
        }

        @Override
        public void onADClick() {
            onAdClick();
        }

        @Override
        public void onVideoComplete() {
            if (!isVideoCompleteReported) {
                onAdVideoComplete();
                isVideoCompleteReported = true;
            }
        }

        @Override
        public void onADClose() {
            onAdClose();
        }

        @Override
        public void onError(AdError adError) {
            // The int error code is joined with "" to make the String that onLoadError takes.
            YlhRewardVideoAd.this.onLoadError(adError.getErrorCode() + "", adError.getErrorMsg());
        }
    }
}
