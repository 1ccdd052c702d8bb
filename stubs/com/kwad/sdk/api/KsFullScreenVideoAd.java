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

    /**
     * Always true in this stub; the SDK answers whether the loaded ad can still be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        showPage(activity, "fullscreen", () -> listener.onVideoPlayStart(), () -> listener.onAdClicked(),
                () -> listener.onPageDismiss(), () -> listener.onVideoPlayEnd());
    }

    /** Shared with KsRewardVideoAd: the page, whose start StandInAdView reports after the show call returns. */
    static void showPage(Activity activity, String type, Runnable start, Runnable click, Runnable dismiss, Runnable end) {
        StandInAdView.showFullScreen(activity, "kuaishou", type, true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                start.run();
            }

            @Override
            public void onClick() {
                click.run();
            }

            @Override
            public void onClose() {
                dismiss.run();
            }

            @Override
            public void onVideoComplete() {
                end.run();
            }
        });
    }
}
