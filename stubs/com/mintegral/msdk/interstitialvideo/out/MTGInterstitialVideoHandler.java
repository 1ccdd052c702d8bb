// Stand-in for the MIntegral (MobVista) ad SDK: full-screen video, shown as a full-screen placeholder.
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.content.Context;

import com.mintegral.msdk.MIntegralSDK;

import standin.ads.StandInAdView;

public class MTGInterstitialVideoHandler {

    private final String placementId;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Context context, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDK.post(() -> {
            String error = MIntegralSDK.loadError(unitId);
            if (error != null) {
                listener.onVideoLoadFail(error);
                return;
            }
            ready = true;
            // Both load callbacks fire together in this stub, while the SDK calls
            // onVideoLoadSuccess only once the video has finished downloading.
            listener.onLoadSuccess(placementId, unitId);
            listener.onVideoLoadSuccess(placementId, unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        Activity activity = MIntegralSDK.topActivity();
        if (!ready || activity == null) {
            listener.onShowFail(ready ? "no activity" : "not ready");
            return;
        }
        ready = false;
        StandInAdView.showFullScreen(activity, "mobvista", "fullscreen", true, new StandInAdView.Listener() {
            private boolean complete;

            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onVideoAdClicked(placementId, unitId);
            }

            @Override
            public void onVideoComplete() {
                complete = true;
                listener.onVideoComplete(placementId, unitId);
            }

            @Override
            public void onClose() {
                listener.onAdClose(complete);
            }
        });
    }
}
