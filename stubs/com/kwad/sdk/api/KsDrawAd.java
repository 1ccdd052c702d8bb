// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a rendered draw (full-height video) ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.StandInAdView;

public class KsDrawAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }

    private AdInteractionListener listener;
    private View drawView;

    /**
     * Pause, resume and play-error callbacks never fire in this stub; the SDK reports them as the
     * video pauses, resumes or fails.
     */
    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new StandInAdView(context, "kuaishou", "draw", true, new StandInAdView.Listener() {
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                    }
                }

                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (listener != null) {
                        listener.onVideoPlayEnd();
                    }
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
