// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a self-render (native) ad's material and interaction.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import standin.ads.StandInAdView;

/**
 * A big-image ad (material type 2) with its image on the stand-in server. The app draws it; the exposure is
 * reported when the registered container is on screen and a click when a registered view is tapped.
 */
public class KsNativeAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }

    private final KsImage image = new KsImage(StandInAdView.IMAGE_URL, 1280, 720);

    public List<KsImage> getImageList() {
        return Collections.singletonList(image);
    }

    public int getMaterialType() {
        return 2;
    }

    public View getVideoView(Context context, KsAdVideoPlayConfig config) {
        return new StandInAdView(context, "kuaishou", "selfrender", true, null);
    }

    public KsImage getVideoCoverImage() {
        return image;
    }

    public String getAppName() {
        return "kuaishou selfrender";
    }

    public String getAdDescription() {
        return "kuaishou stand-in self-render ad";
    }

    public String getAppIconUrl() {
        return StandInAdView.IMAGE_URL;
    }

    public int getInteractionType() {
        return 2;
    }

    public String getActionDescription() {
        return "查看详情";
    }

    /**
     * Empty in this stub, so no download progress is ever reported; the SDK reports it through
     * this listener for app download ads.
     */
    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        if (clickViews != null) {
            for (View view : clickViews) {
                view.setOnClickListener(v -> listener.onAdClicked(v, this));
            }
        }
        if (container.isAttachedToWindow()) {
            container.post(() -> listener.onAdShow(this));
            return;
        }
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onAdShow(KsNativeAd.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
