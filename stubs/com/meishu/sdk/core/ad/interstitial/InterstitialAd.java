// Stand-in for the Meishu (TopMob) ad SDK: a loaded interstitial, shown as a full-screen placeholder.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.loader.StandInLoadedAd;

import standin.ads.StandInAdView;

public class InterstitialAd extends StandInLoadedAd {

    InterstitialAd(InterstitialAdListener listener) {
        super(listener::onAdExposure, listener::onAdClosed);
    }

    public void showAd(Activity activity) {
        StandInAdView.showFullScreen(activity, "topmob", "interaction", false, this);
    }
}
