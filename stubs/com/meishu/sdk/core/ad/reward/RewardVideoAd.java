// Stand-in for the Meishu (TopMob) ad SDK: a loaded reward video, shown as a full-screen placeholder.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.loader.InteractionListener;

import standin.ads.StandInAdView;

public class RewardVideoAd {

    private final Activity activity;
    private final RewardVideoAdListener listener;
    private InteractionListener interactionListener;

    RewardVideoAd(Activity activity, RewardVideoAdListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /** Shown on the activity the loader was given; the reward comes when the video ends. */
    public void showAd() {
        StandInAdView.showFullScreen(activity, "topmob", "reward", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdExposure();
            }

            @Override
            public void onClick() {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                listener.onReward();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
            }
        });
    }
}
