// Stand-in for the Meishu (TopMob) ad SDK: reward video loader.
package com.meishu.sdk.core.ad.reward;

import android.app.Activity;

import com.meishu.sdk.core.AdSdk;

public class RewardVideoLoader {

    private final Activity activity;
    private final String posId;
    private final RewardVideoAdListener listener;

    public RewardVideoLoader(Activity activity, String posId, RewardVideoAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdSdk.answer(posId, () -> {
            listener.onAdLoaded(new RewardVideoAd(activity, listener));
            // Reports caching at once; the real SDK waits for the download.
            listener.onVideoCached();
        }, listener::onAdError);
    }
}
