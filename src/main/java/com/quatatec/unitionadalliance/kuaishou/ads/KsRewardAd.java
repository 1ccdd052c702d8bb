/*
 * Loads and shows a Kuaishou rewarded video through KsAdSDK. requestAd turns the strategy's ad id
 * into a scene, asks the SDK for reward video ads, and on success keeps the first enabled ad in
 * adInfoModel.cacheObject. showAd must run after a successful load, because it reads that cached
 * ad back, attaches a listener that forwards click, close, play-start and completion events to the
 * base class, and then plays the ad in the current activity.
 */
package com.quatatec.unitionadalliance.kuaishou.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.quatatec.unitionadalliance.kuaishou.KsBaseAd;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;

import java.util.List;

/**
 * <p>Description 快手激励视频</p>
 */
public class KsRewardAd extends KsBaseAd {


    @Override
    public void requestAd() {
        super.requestAd();
        // Any exception while building or submitting the request, including a missing model or
        // strategy, is reported as an empty-load error instead of being thrown to the caller.
        try {

            String adId = adInfoModel.parallelStrategy.adId;
            // position stays 0 when adId is empty or not a valid long; the parse failure is only
            // printed, and the request still goes out with id 0.
            long position = 0;
            try {
                if (!TextUtils.isEmpty(adId)) {
                    position = Long.parseLong(adId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            KsScene ksScene = new KsScene.Builder(position)
                    .build();
            // The outcome arrives only through this listener, so requestAd returns before the load
            // succeeds or fails.
            KsAdSDK.getLoadManager().loadRewardVideoAd(ksScene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onLoadError(code + "", msg);
                }


                @Override
                public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
                    // Only the first ad is considered: if it reports itself not enabled, the load
                    // fails with the enable-status code and later entries are never tried.
                    if (list != null && list.size() > 0) {
                        KsRewardVideoAd rewardVideoAd = list.get(0);
                        if (rewardVideoAd.isAdEnable()) {
                            // showAd depends on this cached object; without it, showAd finds no
                            // KsRewardVideoAd and does nothing.
                            adInfoModel.cacheObject = rewardVideoAd;
                            onLoadSuccess();

                        } else {
                            onLoadError(ErrorCode.AD_KS_ENABLE_STATUS.errorCode, ErrorCode.AD_KS_ENABLE_STATUS.errorMsg);

                        }
                    } else {
                        onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
                    }
                }
            });
        } catch (Exception e) {
            onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        if (adInfoModel != null
                && adInfoModel.cacheObject != null
                && adInfoModel.cacheObject instanceof KsRewardVideoAd) {
            KsRewardVideoAd rewardVideoAd = (KsRewardVideoAd) adInfoModel.cacheObject;
            rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

                // Lets onAdVideoComplete fire once per showAd call, whichever of play end or
                // reward verification comes first; volatile makes the flag's update visible across
                // threads.
                volatile boolean videoCompleteReported = false;

                @Override
                public void onAdClicked() {
                    KsRewardAd.this.onAdClick();
                }

                @Override
                public void onPageDismiss() {
                    KsRewardAd.this.onAdClose();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {

                }

                @Override
                public void onVideoPlayEnd() {
                    if (!videoCompleteReported) {
                        KsRewardAd.this.onAdVideoComplete();
                        videoCompleteReported = true;
                    }

                }

                @Override
                public void onVideoPlayStart() {
                    // Exposure is reported when playback starts, not when the ad page opens.
                    KsRewardAd.this.onAdShowExposure();
                }

                @Override
                public void onRewardVerify() {
                    if (!videoCompleteReported) {
                        KsRewardAd.this.onAdVideoComplete();
                        videoCompleteReported = true;
                    }
                }
            });
            // showLandscape(false) asks the SDK for portrait playback.
            KsVideoPlayConfig playConfig = new KsVideoPlayConfig.Builder()
                    .showLandscape(false)
                    .build();
            Activity activity = ActionUtils.getCurrentActivity();
            // With no current activity, the ad stays cached and unplayed, and no error is
            // reported.
            if (activity != null) {
                rewardVideoAd.showRewardVideoAd(activity, playConfig);
            }

        }
    }

}
