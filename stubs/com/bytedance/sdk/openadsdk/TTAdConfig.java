// Stand-in for the chuanshanjia ad SDK's TTAdConfig: only the app id is kept.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    String appId;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        /**
         * From here on each option is dropped, where the SDK's builder applies it.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder asyncInit(boolean asyncInit) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public Builder allowShowNotify(boolean allowShowNotify) {
            return this;
        }

        public Builder allowShowPageWhenScreenLock(boolean allow) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder directDownloadNetworkType(int... types) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public TTAdConfig build() {
            return config;
        }
    }
}
