// Stand-in for the MIntegral (MobVista) ad SDK: a native ad's material.
package com.mintegral.msdk.out;

import standin.ads.StandInAdView;

public class Campaign {

    /**
     * These values are fixed here, whereas a real campaign carries the loaded ad's own material.
     */
    public String getAppName() {
        return "mobvista selfrender";
    }

    public String getAppDesc() {
        return "MobVista stand-in native ad";
    }

    public String getIconUrl() {
        return StandInAdView.IMAGE_URL;
    }

    public String getImageUrl() {
        return StandInAdView.IMAGE_URL;
    }

    public String getAdCall() {
        return "Install";
    }
}
