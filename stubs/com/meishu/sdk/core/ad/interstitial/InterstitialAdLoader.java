// Stand-in for the Meishu (TopMob) ad SDK: interstitial loader.
package com.meishu.sdk.core.ad.interstitial;

import android.app.Activity;

import com.meishu.sdk.core.AdSdk;

public class InterstitialAdLoader {

    private final String posId;
    private final InterstitialAdListener listener;

    public InterstitialAdLoader(Activity activity, String posId, InterstitialAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Fetches nothing here, unlike the SDK, which requests an ad.
     */
    public void loadAd() {
        AdSdk.answer(posId, () -> listener.onAdLoaded(new InterstitialAd(listener)), listener::onAdError);
    }
}
