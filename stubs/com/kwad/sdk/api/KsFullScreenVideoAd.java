// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a full-screen video ad.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.StandInAdView;

public class KsFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    private FullScreenVideoAdInteractionListener listener;

    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        // The page opens after this call returns, as the SDK's own activity would.
        activity.getWindow().getDecorView().post(() -> StandInAdView.showFullScreen(activity, "kuaishou", "fullscreen", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onClose() {
                listener.onPageDismiss();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoPlayEnd();
            }
        }));
    }
}
