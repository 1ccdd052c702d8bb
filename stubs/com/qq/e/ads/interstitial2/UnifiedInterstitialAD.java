// Stand-in for the youlianghui (GDT) SDK's interstitial / full-screen video ad.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;

import standin.ads.StandInAdView;

public class UnifiedInterstitialAD {

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private StandInAdView view;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The video option is ignored by this stub, unlike GDT, which applies it to the video in the
     * interstitial.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void loadAD() {
        GDTADManager.getInstance().answer(posId, listener::onNoAD, listener::onADReceive);
    }

    public void loadFullScreenAD() {
        GDTADManager.getInstance().answer(posId, listener::onNoAD, () -> {
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show(Activity activity) {
        view = StandInAdView.showFullScreen(activity, "youlianghui", "interaction", false, events());
    }

    public void showFullScreenAD(Activity activity) {
        view = StandInAdView.showFullScreen(activity, "youlianghui", "fullscreen", true, events());
    }

    public void destroy() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    private StandInAdView.Listener events() {
        return new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onClose() {
                listener.onADClosed();
            }
        };
    }
}
