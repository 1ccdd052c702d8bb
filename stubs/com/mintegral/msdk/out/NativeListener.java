// Stand-in for the MIntegral (MobVista) ad SDK: native ad listeners.
package com.mintegral.msdk.out;

import java.util.List;

public interface NativeListener {

    interface NativeAdListener {
        void onAdLoaded(List<Campaign> campaigns, int template);

        void onAdLoadError(String message);

        void onAdClick(Campaign campaign);

        void onAdFramesLoaded(List<Frame> frames);

        void onLoggingImpression(int adSourceType);
    }
}
