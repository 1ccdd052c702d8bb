// Stand-in for the Meishu (TopMob) ad SDK: a native video ad; bound, it reports exposure and clicks and plays a placeholder.
package com.meishu.sdk.core.ad.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import standin.ads.StandInAdView;

public class RecyclerAdData {

    private final RecyclerAdListener listener;
    private RecylcerAdInteractionListener interactionListener;
    private boolean exposed;

    RecyclerAdData(RecyclerAdListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return "topmob selfrender";
    }

    public String getDesc() {
        return "TopMob stand-in native ad";
    }

    public String getIconUrl() {
        return StandInAdView.IMAGE_URL;
    }

    public String[] getImgUrls() {
        return new String[]{StandInAdView.IMAGE_URL};
    }

    /** 2: video. */
    public int getAdPatternType() {
        return 2;
    }

    /** 0: opens a page (1 would be a download). */
    public int getInteractionType() {
        return 0;
    }

    public int getWidth() {
        return 1280;
    }

    public int getHeight() {
        return 720;
    }

    /** Clicks on the click views are reported; the exposure once the ad's view is on screen. */
    public void bindAdToView(Context context, ViewGroup adView, List<View> clickViews, RecylcerAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> interactionListener.onAdClicked());
        }
        if (adView.isAttachedToWindow()) {
            expose();
            return;
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose() {
        if (!exposed) {
            exposed = true;
            listener.onAdExposure();
        }
    }

    /** Plays the placeholder video in the container; its close word closes the ad. */
    public void bindMediaView(ViewGroup container, RecyclerAdMediaListener mediaListener) {
        container.removeAllViews();
        container.addView(new StandInAdView(container.getContext(), "topmob", "selfrender", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                mediaListener.onVideoLoaded();
                mediaListener.onVideoStart();
            }

            @Override
            public void onClick() {
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
            }

            @Override
            public void onVideoComplete() {
                mediaListener.onVideoCompleted();
            }

            @Override
            public void onClose() {
                listener.onAdClosed();
            }
        }), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }
}
