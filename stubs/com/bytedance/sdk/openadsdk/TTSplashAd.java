// Stand-in for the chuanshanjia ad SDK's TTSplashAd: its view is the shared placeholder; the close word skips.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import standin.ads.StandInAdView;

public class TTSplashAd {

    private final Context context;
    private AdInteractionListener listener;
    private View view;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        view = new StandInAdView(context, TTAdSdk.NETWORK, "splash", false, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow(view, 0);
            }

            @Override
            public void onClick() {
                listener.onAdClicked(view, 0);
            }

            @Override
            public void onClose() {
                listener.onAdSkip();
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        /**
         * Never called in this stub, which has no countdown; the SDK calls it when the splash
         * countdown runs out.
         */
        void onAdTimeOver();
    }
}
