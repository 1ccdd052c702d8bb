/*
 * Loads one draw-feed ad through the kwad load manager and reports clicks and exposure once it is
 * shown. requestAd turns the ad id into a numeric position and requests a single ad. It then
 * stores both the KsDrawAd and its view in adInfoModel. showAd only attaches the interaction
 * listener and adds no view itself.
 */
package com.quatatec.unitionadalliance.kuaishou.ads;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.quatatec.unitionadalliance.kuaishou.KsBaseAd;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ContextUtils;

import java.util.List;

public class KsDrawFeedAd extends KsBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        try {
            // With no load manager, the request fails at once as an empty load.
            if (KsAdSDK.getLoadManager() == null) {
                onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
                return;
            }
            String adId = adInfoModel.parallelStrategy.adId;
            // The position falls back to 0 when the id is empty or not numeric. "123" gives 123,
            // while "12a" throws, the error is printed, and the position stays 0.
            long position = 0;
            try {
                if (!TextUtils.isEmpty(adId)) {
                    position = Long.parseLong(adId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            KsScene scene = new KsScene.Builder(position)
                    .adNum(1) //请求广告数量
                    .build();

            KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onLoadError(code + "", msg);
                }

                @Override
                public void onDrawAdLoad(@Nullable List<KsDrawAd> adList) {
                    try {
                        // Only the first ad is used. A null or empty list, or a null first entry,
                        // is reported as an empty load.
                        if (adList == null || adList.size() == 0 || adList.get(0) == null) {
                            onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
                            return;
                        }
                        KsDrawAd ksDrawAd = adList.get(0);
                        adInfoModel.cacheObject = ksDrawAd;
                        // The view is built at load time, before any show, from the context held
                        // by ContextUtils.
                        adInfoModel.view = ksDrawAd.getDrawView(ContextUtils.getContext());
                        onLoadSuccess();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while building or sending the request is reported as an empty load.
            onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        if (adInfoModel == null ||
                adInfoModel.cacheObject == null
                || !(adInfoModel.cacheObject instanceof KsDrawAd)) {
            return;
        }

        KsDrawAd ksDrawAd = (KsDrawAd) adInfoModel.cacheObject;
        ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClick();
            }

            @Override
            public void onAdShow() {
                onAdShowExposure();
            }

            // Video playback events are received but report nothing to the base ad.
            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayPause() {

            }

            @Override
            public void onVideoPlayResume() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError() {

            }
        });
    }
}
