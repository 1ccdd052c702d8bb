// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): a rendered feed (template) ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import standin.ads.StandInAdView;

public class KsFeedAd {

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }

    private AdInteractionListener listener;
    private View feedView;

    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new StandInAdView(context, "kuaishou", "template", false, new StandInAdView.Listener() {
                @Override
                public void onShow() {
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void onClick() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onClose() {
                    if (listener != null) {
                        listener.onDislikeClicked();
                    }
                }
            });
        }
        return feedView;
    }

    /**
     * Empty in this stub, so the flag has no effect; the SDK uses it to switch the feed video's
     * sound on or off.
     */
    public void setVideoSoundEnable(boolean enable) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
