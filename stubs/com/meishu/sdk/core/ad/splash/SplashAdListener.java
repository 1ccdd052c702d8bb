// Stand-in for the Meishu (TopMob) ad SDK: splash listener.
package com.meishu.sdk.core.ad.splash;

public interface SplashAdListener {
    void onAdLoaded(ISplashAd splashAd);

    void onAdError();

    void onAdPresent(ISplashAd splashAd);

    void onAdExposure();

    void onAdTick(long millisUntilFinished);

    void onAdSkip(ISplashAd splashAd);

    void onAdTimeOver(ISplashAd splashAd);

    void onAdClosed();
}
