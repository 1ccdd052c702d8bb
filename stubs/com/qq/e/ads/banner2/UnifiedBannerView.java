// Stand-in for the youlianghui (GDT) SDK's banner view.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;

import standin.ads.StandInAdView;

public class UnifiedBannerView extends FrameLayout {

    private final String posId;
    private final UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The refresh interval is ignored, so this stub's banner never reloads, unlike GDT, which
     * refreshes the banner at the given interval.
     */
    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        GDTADManager.getInstance().answer(posId, listener::onNoAD, () -> {
            addView(new StandInAdView(getContext(), "youlianghui", "banner", false, new StandInAdView.Listener() {
                @Override
                public void onShow() {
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
            }));
            listener.onADReceive();
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
