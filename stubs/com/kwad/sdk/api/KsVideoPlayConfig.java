// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): play options of a full-screen video.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    public static class Builder {
        /**
         * Ignored in this stub; the SDK plays the video in landscape when this is set.
         */
        public Builder showLandscape(boolean showLandscape) {
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig();
        }
    }
}
