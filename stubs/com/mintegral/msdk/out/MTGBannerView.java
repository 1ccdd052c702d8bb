// Stand-in for the MIntegral (MobVista) ad SDK: banner view; a load fills it with a placeholder.
package com.mintegral.msdk.out;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;

import standin.ads.StandInAdView;

public class MTGBannerView extends FrameLayout {

    private String unitId;
    private BannerAdListener listener;

    public MTGBannerView(Context context) {
        super(context);
    }

    /**
     * The banner size and placement id are ignored in this stub, where the SDK sizes the banner
     * from bannerSize.
     */
    public void init(BannerSize bannerSize, String placementId, String unitId) {
        this.unitId = unitId;
    }

    /** The placeholder always has its close word. */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /** The stand-in never refreshes. */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDK.post(() -> {
            String error = MIntegralSDK.loadError(unitId);
            if (error != null) {
                listener.onLoadFailed(error);
                return;
            }
            removeAllViews();
            addView(new StandInAdView(getContext(), "mobvista", "banner", false, new StandInAdView.Listener() {
                @Override
                public void onShow() {
                    listener.onLogImpression();
                }

                @Override
                public void onClick() {
                    listener.onClick();
                }

                @Override
                public void onClose() {
                    listener.onCloseBanner();
                }
            }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            listener.onLoadSuccessed();
        });
    }

    public void release() {
        removeAllViews();
    }
}
