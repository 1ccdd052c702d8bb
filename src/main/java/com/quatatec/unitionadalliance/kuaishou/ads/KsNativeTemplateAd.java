/*
 * Loads one kwad feed ad as a ready-made template view. requestAd stores the KsFeedAd in
 * adInfoModel.cacheObject. It also wraps the ad's feed view in an AllianceTemporaryView and puts
 * that wrapper in adInfoModel.view. showAd later mutes the video and routes click, show and
 * dislike to the base ad's events.
 */
package com.quatatec.unitionadalliance.kuaishou.ads;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.quatatec.unitionadalliance.kuaishou.KsBaseAd;
import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.AllianceTemporaryView;

import java.util.List;

public class KsNativeTemplateAd extends KsBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        try {
            String adId = adInfoModel.parallelStrategy.adId;
            // An empty or non-numeric id leaves the position at 0, and the parse error is ignored.
            long position = 0;
            try {
                if (!TextUtils.isEmpty(adId))
                    position = Long.parseLong(adId);
            } catch (Exception e) {

            }
            KsScene scene = new KsScene.Builder(position)
                    .adNum(1)
                    .build();
            KsAdSDK.getLoadManager().loadFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onLoadError(code + "", msg);
                }

                @Override
                public void onFeedAdLoad(@Nullable List<KsFeedAd> adList) {
                    // Only the first ad is used. A null or empty list, or a null first entry, is
                    // reported as an empty load.
                    if (adList == null || adList.size() == 0 || adList.get(0) == null) {
                        onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
                        return;
                    }
                    KsFeedAd ksFeedAd = adList.get(0);
                    adInfoModel.cacheObject = ksFeedAd;
                    View feedView = ksFeedAd.getFeedView(ContextUtils.getContext());
                    // The feed view is wrapped together with a window listener, and the wrapper,
                    // not the raw feed view, becomes adInfoModel.view.
                    AllianceTemporaryView allianceTemporaryView = new AllianceTemporaryView(ContextUtils.getContext(), feedView);
                    allianceTemporaryView.setOnWindowListener(new SimpleWindowViewListener() {
                        @Override
                        public void onDestroy() {
                            super.onDestroy();
                        }
                    });
                    adInfoModel.view = allianceTemporaryView;
                    onLoadSuccess();
                }
            });
        } catch (Exception e) {
            // Exceptions while building or sending the request are reported as an empty load.
            onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
        }

    }

    @Override
    public void showAd() {
        super.showAd();

        if (adInfoModel.cacheObject == null
                || !(adInfoModel.cacheObject instanceof KsFeedAd)) {
            return;
        }
        KsFeedAd ksFeedAd = (KsFeedAd) adInfoModel.cacheObject;
        // Video sound is switched off each time the ad is shown.
        ksFeedAd.setVideoSoundEnable(false);
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                onAdClick();
            }

            @Override
            public void onAdShow() {
                onAdShowExposure();
            }

            @Override
            public void onDislikeClicked() {
                // A dislike tap closes the ad through onAdClose.
                onAdClose();
            }
        });
    }
}
