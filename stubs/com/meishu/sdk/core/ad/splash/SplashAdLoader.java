// Stand-in for the Meishu (TopMob) ad SDK: splash loader; the shown splash is a placeholder in the container.
package com.meishu.sdk.core.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.meishu.sdk.core.AdSdk;

import standin.ads.StandInAdView;

public class SplashAdLoader {

    private final Activity activity;
    private final String posId;
    private final SplashAdListener listener;

    public SplashAdLoader(Activity activity, String posId, SplashAdListener listener, int timeout) {
        // The timeout is ignored by this stub, which answers through AdSdk with no time limit,
        // unlike the SDK, which gives up a load that runs past it.
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAdOnly() {
        AdSdk.answer(posId, () -> listener.onAdLoaded(new SplashAd()), listener::onAdError);
    }

    private class SplashAd implements ISplashAd {
        @Override
        public void showAd(ViewGroup container) {
            container.addView(new StandInAdView(activity, "topmob", "splash", false, new StandInAdView.Listener() {
                @Override
                public void onShow() {
                    listener.onAdPresent(SplashAd.this);
                    listener.onAdExposure();
                }

                @Override
                public void onClose() {
                    // Closing the placeholder is always reported as a skip, and this stub has no
                    // countdown, so onAdTick and onAdTimeOver are never called, unlike the SDK's
                    // splash, which ticks down and reports a time-over when it is not skipped.
                    listener.onAdSkip(SplashAd.this);
                    listener.onAdClosed();
                }
            }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }
}
