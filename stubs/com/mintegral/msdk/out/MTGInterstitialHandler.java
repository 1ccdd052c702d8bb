// Stand-in for the MIntegral (MobVista) ad SDK: interstitial, shown as a full-screen placeholder.
package com.mintegral.msdk.out;

import android.app.Activity;
import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import java.util.Map;

import standin.ads.StandInAdView;

public class MTGInterstitialHandler {

    private final Object unitId;
    private InterstitialListener listener;
    private boolean ready;

    public MTGInterstitialHandler(Context context, Map<String, Object> properties) {
        this.unitId = properties.get("unit_id");
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void preload() {
        MIntegralSDK.post(() -> {
            String error = MIntegralSDK.loadError(unitId == null ? null : unitId.toString());
            if (error != null) {
                listener.onInterstitialLoadFail(error);
                return;
            }
            ready = true;
            listener.onInterstitialLoadSuccess();
        });
    }

    public void show() {
        Activity activity = MIntegralSDK.topActivity();
        if (!ready || activity == null) {
            listener.onInterstitialShowFail(ready ? "no activity" : "not ready");
            return;
        }
        ready = false;
        StandInAdView.showFullScreen(activity, "mobvista", "interaction", false, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onInterstitialShowSuccess();
            }

            @Override
            public void onClick() {
                listener.onInterstitialAdClick();
            }

            @Override
            public void onClose() {
                listener.onInterstitialClosed();
            }
        });
    }
}
