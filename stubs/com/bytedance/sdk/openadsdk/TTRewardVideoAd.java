// Stand-in for the chuanshanjia ad SDK's TTRewardVideoAd: shows the shared full-screen placeholder as a video.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {

    private RewardAdInteractionListener listener;

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        TTFullScreenVideoAd.show(activity, "reward", () -> listener.onAdShow(), () -> listener.onAdVideoBarClick(),
                () -> listener.onAdClose(), () -> {
                    listener.onVideoComplete();
                    // Always verified here with a fixed amount and name; the SDK reports the
                    // configured reward.
                    listener.onRewardVerify(true, 1, "reward");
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
