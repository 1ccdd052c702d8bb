// Stand-in helper (no SDK class) shared by the Meishu (TopMob) banner, interstitial and reward ads: the placeholder's events.
package com.meishu.sdk.core.loader;

import standin.ads.StandInAdView;

/** The placeholder's exposure and close go to the load listener, its click to the interaction listener once set. */
public abstract class StandInLoadedAd implements StandInAdView.Listener {

    private final Runnable exposure;
    private final Runnable closed;
    private InteractionListener interactionListener;

    protected StandInLoadedAd(Runnable exposure, Runnable closed) {
        this.exposure = exposure;
        this.closed = closed;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public void onShow() {
        exposure.run();
    }

    @Override
    public void onClick() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
    }

    @Override
    public void onClose() {
        closed.run();
    }
}
