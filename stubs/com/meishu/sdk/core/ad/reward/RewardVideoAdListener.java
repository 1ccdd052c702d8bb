// Stand-in for the Meishu (TopMob) ad SDK: reward video listener.
package com.meishu.sdk.core.ad.reward;

public interface RewardVideoAdListener {
    void onAdLoaded(RewardVideoAd rewardVideoAd);

    void onVideoCached();

    void onAdError();

    void onAdExposure();

    void onReward();

    void onAdClosed();
}
