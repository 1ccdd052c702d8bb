/*
 * Loads a full-screen video ad, reports success as soon as the ad object arrives, and plays it on
 * the current activity when shown. requestAd caches the loaded ad on adInfoModel. showAd reads
 * that cached ad, attaches a listener that forwards exposure, click, close and completion to the
 * base events, and starts playback.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;

public class CsjFullScreenVideoAd extends CsjBaseAd {

    @Override
    public void requestAd() {
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        // The template size is 720 x 1080 and the image size is 720 x 1280.
        adSlotBuilder.setCodeId(adInfoModel.parallelStrategy.adId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(720, 1080)
                .setImageAcceptedSize(720, 1280)
                .setOrientation(1);

        CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

        AdSlot adSlot = adSlotBuilder.build();
        TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                onLoadError(code + "", message);
            }

            @Override
            @MainThread
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is reported as AD_LOAD_EMPTY, so the request still ends in a load
                // error.
                if (ttFullScreenVideoAd == null) {
                    ErrorCode adEmpty = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(adEmpty.errorCode, adEmpty.errorMsg);
                    return;
                }

                adInfoModel.cacheObject = ttFullScreenVideoAd;
                // Success is reported when the ad object arrives; the cached-video callback below
                // does nothing, so success does not wait for the video to cache.
                onLoadSuccess();
            }

            @Override
            @MainThread
            public void onFullScreenVideoCached() {
            }
        });
    }

    @Override
    public void showAd() {
        // Returns without any event if nothing is cached or the cached object is not a full-screen
        // video ad.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTFullScreenVideoAd)) {
            return;
        }

        TTFullScreenVideoAd ad = (TTFullScreenVideoAd) adInfoModel.cacheObject;
        // The listener is attached before playback starts, so show and close events reach the base
        // events; it is set again on every call.
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                // The outer qualifier is needed here: an unqualified onAdClose() inside this
                // listener would call itself.
                CsjFullScreenVideoAd.this.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                onAdVideoComplete();
            }

            @Override
            public void onSkippedVideo() {
            }
        });
        Activity activity = ActionUtils.getCurrentActivity();
        // A missing or finishing activity means the video is not shown and no event is reported.
        if (activity != null && !activity.isFinishing()) {
            ad.showFullScreenVideoAd(activity);
        }
    }
}
