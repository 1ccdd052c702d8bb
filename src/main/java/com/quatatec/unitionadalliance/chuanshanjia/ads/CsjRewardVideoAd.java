/*
 * Loads a rewarded video ad, caches the SDK object on adInfoModel and reports load success as soon
 * as the object arrives, before its video has finished caching. showAd needs that cached
 * TTRewardVideoAd. It attaches a listener that maps show, bar click, close and completion to the
 * base event methods, then plays the video in the current activity.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 描述：激励视频<br/>
 */
public class CsjRewardVideoAd extends CsjBaseAd {


    @Override
    public void requestAd() {
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        adSlotBuilder.setCodeId(adInfoModel.parallelStrategy.adId) //广告ID
                .setSupportDeepLink(true)
                .setImageAcceptedSize(720, 1080)
                .setExpressViewAcceptedSize(720, 1080)//期望模板广告view的size,单位dp
                .setOrientation(1);

        //设置广告加载序列及主代码位
        CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

        final AdSlot adSlot = adSlotBuilder.build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext());
        adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                onLoadError(code + "", message);
            }

            @MainThread
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                // A null ad reports AD_LOAD_EMPTY instead of caching null.
                if (rewardVideoAd == null) {
                    ErrorCode error = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(error.errorCode, error.errorMsg);
                    return;
                }
                adInfoModel.cacheObject = rewardVideoAd;
                onLoadSuccess();
            }

            @MainThread
            @Override
            public void onRewardVideoCached() {
                // Caching completion is only logged; onLoadSuccess in onRewardVideoAdLoad has
                // already signalled that the ad is ready.
                TraceAdLogger.debug("穿山甲激励视频缓冲完毕", adInfoModel);
            }
        });
    }

    @Override
    public void showAd() {

        // Returns silently when no rewarded ad was cached, including when another ad type occupies
        // cacheObject.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTRewardVideoAd)) {
            return;
        }

        TTRewardVideoAd ttRewardVideoAd = (TTRewardVideoAd) adInfoModel.cacheObject;
        // A new listener object is attached on each call, so its completion flag starts false for
        // every showing.
        ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

            @Override
            public void onAdShow() {
                onAdShowExposure();
            }

            @Override
            public void onAdVideoBarClick() {
                onAdClick();
            }

            @Override
            public void onAdClose() {
                CsjRewardVideoAd.this.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                // Both completion and reward verification report onAdVideoComplete. Whichever
                // fires first reports it and sets the flag, and the second is ignored.
                if (!videoCompleteReported) {
                    onAdVideoComplete();
                    videoCompleteReported = true;
                }
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                if (!videoCompleteReported) {
                    onAdVideoComplete();
                    videoCompleteReported = true;
                }
            }

            // 播放完成只回调一次
            volatile boolean videoCompleteReported = false;

            @Override
            public void onSkippedVideo() {

            }
        });
        Activity activity = ActionUtils.getCurrentActivity();
        // With no current activity the listener stays attached, but the video is not shown.
        if (activity != null) {
            ttRewardVideoAd.showRewardVideoAd(activity);
        }
    }
}
