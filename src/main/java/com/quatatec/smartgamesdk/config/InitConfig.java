/*
 * Holder of SDK settings assembled through the nested Build class. Builder setters chain, build
 * copies every field into a new InitConfig, and GameOpenSDK.init reads the values through the
 * getters. The class has no setters, so values are fixed once built.
 */
package com.quatatec.smartgamesdk.config;

import com.quatatec.unitionadbase.utils.DeviceUtils;

/**
 * desc: 初始化配置类
 */
public class InitConfig {
    // 游戏ID
    private String mAppId;
    // 渠道ID
    private String mChannel;
    // 是否正式环境
    private boolean mIsFormal;
    // 产品ID
    private String mProductId;
    // 服务器地址
    private String serverUrl;
    // 业务服务器地址
    private String businessUrl;
    // 开屏底部高度（dp）
    private int splashBottomHeightDp;
    // 微信AppId
    private String mWxAppId;
    // 友盟AppKey
    private String umAppKey;
    // buglyappKey
    private String bugLyAppKey;

    public String getAppId() {
        return mAppId;
    }

    public String getChannel() {
        return mChannel;
    }

    public boolean isIsFormal() {
        return mIsFormal;
    }

    public String getProductId() {
        return mProductId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getBusinessUrl() {
        return businessUrl;
    }

    /**
     * Returns pixels, not dp. The stored dp value is converted by DeviceUtils.dp2px on every call,
     * so the result follows that conversion rather than the raw number given to the builder.
     */
    public int getSplashBottomHeight() {
        return DeviceUtils.dp2px(splashBottomHeightDp);
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public String getUmAppKey() {
        return umAppKey;
    }

    public String getBugLyAppKey() {
        return bugLyAppKey;
    }

    /**
     * Builder whose setters return the same instance so calls can be chained before build.
     */
    public static class Build {
        // 游戏ID
        private String mAppId;
        // 渠道ID
        private String mChannel;
        // 是否正式环境
        private boolean mIsFormal = true;
        // 产品ID
        private String mProductId;
        // 服务器地址
        private String serverUrl;
        // 业务服务器地址
        private String businessUrl;

        // 开屏底部高度（dp）
        private int splashBottomHeightDp;
        // 微信AppId
        private String mWxAppId;
        // 友盟AppKey
        private String umAppKey;
        // buglyappKey
        private String bugLyAppKey;

        public Build setAppId(String appId) {
            mAppId = appId;
            return this;
        }

        public Build setChannel(String channel) {
            mChannel = channel;
            return this;
        }

        public Build setProductId(String productId) {
            mProductId = productId;
            return this;
        }

        public Build setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Build setBusinessUrl(String businessUrl) {
            this.businessUrl = businessUrl;
            return this;
        }

        public Build setIsFormal(boolean isFormal) {
            mIsFormal = isFormal;
            return this;
        }

        public Build setSplashBottomHeightDp(int splashBottomHeightDp) {
            this.splashBottomHeightDp = splashBottomHeightDp;
            return this;
        }

        public Build setWxAppId(String wxAppId) {
            mWxAppId = wxAppId;
            return this;
        }

        public Build setUmAppKey(String appKey) {
            umAppKey = appKey;
            return this;
        }

        public Build setBugLyAppKey(String bugLyAppKey) {
            this.bugLyAppKey = bugLyAppKey;
            return this;
        }

        /**
         * Each call returns a new InitConfig holding the builder's current values. Later setter
         * calls on the same builder do not change configs already built.
         */
        public InitConfig build() {
            return new InitConfig(this);
        }
    }

    /**
     * Public, so a config can also be made directly from a builder. A null builder throws
     * NullPointerException on the first field read.
     */
    public InitConfig(Build build) {
        mAppId = build.mAppId;
        mChannel = build.mChannel;
        mIsFormal = build.mIsFormal;
        mProductId = build.mProductId;
        serverUrl = build.serverUrl;
        businessUrl = build.businessUrl;

        splashBottomHeightDp = build.splashBottomHeightDp;
        mWxAppId = build.mWxAppId;
        umAppKey = build.umAppKey;
        bugLyAppKey = build.bugLyAppKey;
    }
}
