// Stand-in for the chuanshanjia ad SDK's TTFeedAd: plain big-image material; exposure when the bound view is on screen.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import standin.ads.StandInAdView;

public class TTFeedAd implements TTNativeAd {

    private final Context context;

    TTFeedAd(Context context) {
        this.context = context;
    }

    public String getTitle() {
        // Every feed ad here gives the same fixed material and modes, unlike the SDK, whose ads
        // each carry their own.
        return TTAdSdk.NETWORK + " selfrender";
    }

    public String getDescription() {
        return "stand-in ad of " + TTAdSdk.NETWORK;
    }

    public String getSource() {
        return TTAdSdk.NETWORK;
    }

    public String getButtonText() {
        return "open";
    }

    public TTImage getIcon() {
        return new TTImage(StandInAdView.IMAGE_URL, 100, 100);
    }

    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(StandInAdView.IMAGE_URL, 690, 388));
    }

    /** 3: one big image. */
    public int getImageMode() {
        return 3;
    }

    /** 3: opens a landing page (4 would be an app download). */
    public int getInteractionType() {
        return 3;
    }

    public View getAdView() {
        return new StandInAdView(context, TTAdSdk.NETWORK, "selfrender", false, null);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(v, this));
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> listener.onAdCreativeClick(v, this));
        }
        if (container.isAttachedToWindow()) {
            container.post(() -> listener.onAdShow(this));
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(TTFeedAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
