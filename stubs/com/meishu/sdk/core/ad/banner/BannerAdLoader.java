// Stand-in for the Meishu (TopMob) ad SDK: banner loader; the banner's view is a placeholder.
package com.meishu.sdk.core.ad.banner;

import android.app.Activity;
import android.view.View;

import com.meishu.sdk.core.AdSdk;
import com.meishu.sdk.core.loader.StandInLoadedAd;

import standin.ads.StandInAdView;

public class BannerAdLoader {

    private final Activity activity;
    private final String posId;
    private final BannerAdListener listener;

    public BannerAdLoader(Activity activity, String posId, BannerAdListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Fetches nothing: a placeholder banner comes unless init was skipped or posId is empty,
     * unlike the Meishu SDK, which requests an ad.
     */
    public void loadAd() {
        AdSdk.answer(posId, () -> listener.onAdLoaded(new BannerAd()), listener::onAdError);
    }

    private class BannerAd extends StandInLoadedAd implements IBannerAd {

        private final View view = new StandInAdView(activity, "topmob", "banner", false, this);

        BannerAd() {
            super(listener::onAdExposure, listener::onAdClosed);
        }

        @Override
        public View getAdView() {
            return view;
        }
    }
}
