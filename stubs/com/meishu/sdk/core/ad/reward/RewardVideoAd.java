// Stand-in for the Meishu (TopMob) ad SDK: a loaded reward video, shown as a full-screen placeholder.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.loader.StandInLoadedAd;

import standin.ads.StandInAdView;

public class RewardVideoAd extends StandInLoadedAd {

    private final Activity activity;
    private final RewardVideoAdListener listener;

    RewardVideoAd(Activity activity, RewardVideoAdListener listener) {
        super(listener::onAdExposure, listener::onAdClosed);
        this.activity = activity;
        this.listener = listener;
    }

    /** Shown on the activity the loader was given; the reward comes when the video ends. */
    public void showAd() {
        StandInAdView.showFullScreen(activity, "topmob", "reward", true, this);
    }

    @Override
    public void onVideoComplete() {
        listener.onReward();
    }
}
