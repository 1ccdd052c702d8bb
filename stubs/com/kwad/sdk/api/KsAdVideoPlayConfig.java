// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): play options of a native ad's video view.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    public static class Builder {
        /**
         * Both play options are dropped in this stub, unlike the SDK's builder, which keeps them
         * for the video view.
         */
        public Builder dataFlowAutoStart(boolean dataFlowAutoStart) {
            return this;
        }

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
