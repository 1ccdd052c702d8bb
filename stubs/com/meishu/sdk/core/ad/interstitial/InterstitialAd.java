// Stand-in for the Meishu (TopMob) ad SDK: a loaded interstitial, shown as a full-screen placeholder.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.loader.InteractionListener;

import standin.ads.StandInAdView;

public class InterstitialAd {

    private final InterstitialAdListener listener;
    private InteractionListener interactionListener;

    InterstitialAd(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public void showAd(Activity activity) {
        StandInAdView.showFullScreen(activity, "topmob", "interaction", false, new StandInAdView.Listener() {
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
            public void onClose() {
                listener.onAdClosed();
            }
        });
    }
}
