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
        StandInAdView.showFullScreen(activity, TTAdSdk.NETWORK, "fullscreen", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onClose() {
                listener.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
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
