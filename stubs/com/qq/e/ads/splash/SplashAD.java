// Stand-in for the youlianghui (GDT) SDK's splash ad.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTADManager;

import standin.ads.StandInAdView;

public class SplashAD {

    private final String posId;
    private final SplashADListener listener;

    /**
     * skipContainer and fetchDelay are ignored here, and onADTick is never called, unlike the
     * SDK's skip view, fetch timeout and countdown.
     */
    public SplashAD(Activity activity, View skipContainer, String posId, SplashADListener listener, int fetchDelay) {
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        GDTADManager.getInstance().answer(posId, listener::onNoAD,
                () -> listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000));
    }

    public void showAd(ViewGroup container) {
        container.addView(new StandInAdView(container.getContext(), "youlianghui", "splash", false, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onADPresent();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onClose() {
                listener.onADDismissed();
            }
        }), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
