// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a reward video ad.
package com.kwad.sdk.api;

import android.app.Activity;

public class KsRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onRewardVerify();
    }

    private RewardAdInteractionListener listener;

    /**
     * Always true in this stub; the SDK answers whether the loaded ad can still be shown.
     */
    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        KsFullScreenVideoAd.showPage(activity, "reward", () -> listener.onVideoPlayStart(), () -> listener.onAdClicked(),
                () -> listener.onPageDismiss(), () -> {
                    listener.onVideoPlayEnd();
                    listener.onRewardVerify();
                });
    }
}
