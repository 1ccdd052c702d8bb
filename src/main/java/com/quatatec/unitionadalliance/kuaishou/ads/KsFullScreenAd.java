/*
 * Loads and shows a full-screen video ad through the kwad SDK. requestAd caches the first returned
 * ad in adInfoModel.cacheObject, but only when that ad reports itself enabled. showAd reads the ad
 * back and maps playback and page callbacks onto the base ad's click, exposure, completion and
 * close events. It then plays the ad in portrait on the current activity.
 */
package com.quatatec.unitionadalliance.kuaishou.ads;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.quatatec.unitionadalliance.kuaishou.KsBaseAd;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;

import java.util.List;

public class KsFullScreenAd extends KsBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        try {
            String adId = adInfoModel.parallelStrategy.adId;
            // An empty or non-numeric id leaves the position at 0, and the parse error is dropped
            // without logging.
            long position = 0;
            try {
                if (!TextUtils.isEmpty(adId)) {
                    position = Long.parseLong(adId);
                }
            } catch (Exception e) {

            }
            KsScene scene = new KsScene.Builder(position)
                    .build();
            // If getLoadManager returns null, the resulting exception is caught below and reported
            // as AD_LOAD_EMPTY.
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onLoadError(code + "", msg);
                }

                @Override
                public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> adList) {
                    if (adList != null && adList.size() > 0) {
                        KsFullScreenVideoAd ksFullScreenVideoAd = adList.get(0);
                        // A returned but disabled ad fails with AD_KS_ENABLE_STATUS, which is kept
                        // apart from an empty result.
                        if (ksFullScreenVideoAd.isAdEnable()) {
                            adInfoModel.cacheObject = ksFullScreenVideoAd;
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
        // Without a cached full-screen ad, showAd returns before any listener is set.
        if (adInfoModel == null ||
                adInfoModel.cacheObject == null
                || !(adInfoModel.cacheObject instanceof KsFullScreenVideoAd)) {
            return;
        }
        KsFullScreenVideoAd ksFullScreenVideoAd = (KsFullScreenVideoAd) adInfoModel.cacheObject;
        ksFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClick();
            }

            @Override
            public void onPageDismiss() {
                // Closing follows the dismissal of the ad page, not the end of the video.
                onAdClose();
            }

            @Override
            public void onVideoPlayError(int code, int extra) {

            }

            @Override
            public void onVideoPlayEnd() {
                onAdVideoComplete();
            }

            @Override
            public void onVideoPlayStart() {
                // Exposure is reported when playback starts.
                onAdShowExposure();
            }

            @Override
            public void onSkippedVideo() {

            }
        });
        KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                .showLandscape(false) // 横屏或竖屏
                .build();
        Activity activity = ActionUtils.getCurrentActivity();
        // The ad plays only when a current activity exists and is not finishing; otherwise the
        // listener is set but nothing appears.
        if (activity != null && !activity.isFinishing()) {
            ksFullScreenVideoAd.showFullScreenVideoAd(activity, config);
        }
    }
}
