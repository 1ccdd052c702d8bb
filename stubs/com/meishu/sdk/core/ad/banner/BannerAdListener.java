// Stand-in for the Meishu (TopMob) ad SDK: banner listener.
package com.meishu.sdk.core.ad.banner;

public interface BannerAdListener {
    void onAdLoaded(IBannerAd bannerAd);

    void onAdError();

    void onAdExposure();

    void onAdClosed();
}
