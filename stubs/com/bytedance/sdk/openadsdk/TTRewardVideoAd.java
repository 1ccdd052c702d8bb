// Stand-in for the chuanshanjia ad SDK's TTRewardVideoAd: shows the shared full-screen placeholder as a video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.ads.StandInAdView;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        StandInAdView.showFullScreen(activity, TTAdSdk.NETWORK, "reward", true, new StandInAdView.Listener() {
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
                listener.onRewardVerify(true, 1, "reward");
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
