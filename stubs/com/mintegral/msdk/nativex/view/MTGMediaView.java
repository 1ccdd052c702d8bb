// Stand-in for the MIntegral (MobVista) ad SDK: native video view; given an ad it plays a placeholder video.
package com.mintegral.msdk.nativex.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.OnMTGMediaViewListener;

import standin.ads.StandInAdView;

public class MTGMediaView extends FrameLayout {

    private OnMTGMediaViewListener listener;

    public MTGMediaView(Context context) {
        super(context);
    }

    /** The placeholder shows neither progress nor sound indicators. */
    public void setProgressVisibility(boolean visible) {
    }

    public void setSoundIndicatorVisibility(boolean visible) {
    }

    /**
     * The mute setting is ignored by this stub, whose placeholder plays no sound, unlike
     * MIntegral, which switches the video's sound.
     */
    public void setVideoSoundOnOff(boolean on) {
    }

    public void setOnMediaViewListener(OnMTGMediaViewListener listener) {
        this.listener = listener;
    }

    public void setNativeAd(Campaign campaign) {
        removeAllViews();
        addView(new StandInAdView(getContext(), "mobvista", "selfrender", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onVideoStart();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onVideoAdClicked(campaign);
                }
            }
        }), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void destory() {
        removeAllViews();
    }
}
