// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a reward video ad.
package com.kwad.sdk.api;

import android.app.Activity;

import standin.ads.StandInAdView;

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

    public boolean isAdEnable() {
        return true;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        // The page opens after this call returns, as the SDK's own activity would.
        activity.getWindow().getDecorView().post(() -> StandInAdView.showFullScreen(activity, "kuaishou", "reward", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onClose() {
                listener.onPageDismiss();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }
        }));
    }
}
