// Stand-in for the Meishu (TopMob) ad SDK: interstitial listener.
package com.meishu.sdk.core.ad.interstitial;

public interface InterstitialAdListener {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdError();

    void onAdExposure();

    void onAdClosed();
}
