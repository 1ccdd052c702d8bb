// Stand-in for the chuanshanjia ad SDK's TTFullScreenVideoAd: shows the shared full-screen placeholder as a video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAdView;

public class TTFullScreenVideoAd {

    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        // onSkippedVideo is never called here; the SDK calls it when the user skips.
        show(activity, "fullscreen", () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(),
                () -> listener.onAdClose(), () -> listener.onVideoComplete());
    }

    /** Shared with TTRewardVideoAd: the placeholder's show, click, close and video end go to these. */
    static void show(Activity activity, String type, Runnable show, Runnable click, Runnable close, Runnable complete) {
        StandInAdView.showFullScreen(activity, TTAdSdk.NETWORK, type, true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                show.run();
            }

            @Override
            public void onClick() {
                click.run();
            }

            @Override
            public void onClose() {
                close.run();
            }

            @Override
            public void onVideoComplete() {
                complete.run();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
