/*
 * Settings for the ad SDK, built in two steps. A caller fills an AdConfig.Build through chained
 * setters, then build() copies each field into a new AdConfig that exposes only getters. The
 * builder supplies defaults: formal mode on, empty position and disable lists, a fresh
 * WebViewConfig, a 180000 hot-start interval and a primary color. Ids, URLs and the entrust map
 * stay null unless set. Only getSplashBottomHeight derives a value; every other getter returns the
 * stored one.
 */
package com.quatatec.unitionadbase.config;

import android.text.TextUtils;

import com.quatatec.unitionadbase.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 广告配置类
 */
public class AdConfig {

    //appId
    private String mAppId;
    //渠道
    private String mChannel;
    /**
     * Defaults to true through Build; read via isIsFormal().
     */
    private boolean mIsFormal;
    //产品 id
    private String mProductId;
    //服务端地址
    private String serverUrl;
    //业务地址
    private String businessUrl;
    /**
     * Kept in dp; getSplashBottomHeight converts it to pixels on each read.
     */
    private int splashBottomHeightDp;
    private List<String> drawFeedAdPositionArray;
    private int drawFeedWidthPx;
    private int drawFeedHeightPx;
    private List<String> disableAllianceInitList;
    //自己配置的 web页面
    private WebViewConfig webViewConfig;
    //热启动时间
    private int hotFlashIntervalTime;
    private String primaryColor;
    private boolean isShowLogWindow;
    private Map<String, String> entrustInitMap;

    /**
     * Copies field by field. The two lists and the map are assigned by reference, so later adds
     * through the same Build also show up in this config.
     */
    public AdConfig(Build build) {
        mAppId = build.mAppId;
        mChannel = build.mChannel;
        mIsFormal = build.mIsFormal;
        mProductId = build.mProductId;
        serverUrl = build.serverUrl;
        businessUrl = build.businessUrl;
        splashBottomHeightDp = build.splashBottomHeightDp;
        drawFeedAdPositionArray = build.drawFeedAdPositionArray;
        drawFeedWidthPx = build.drawFeedWidthPx;
        drawFeedHeightPx = build.drawFeedHeightPx;
        disableAllianceInitList = build.disableAllianceInitList;
        webViewConfig = build.webViewConfig;
        hotFlashIntervalTime = build.hotFlashIntervalTime;
        primaryColor = build.primaryColor;
        isShowLogWindow = build.isShowLogWindow;
        entrustInitMap = build.entrustInitMap;
    }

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

    public List<String> getDrawFeedAdPositionArray() {
        return drawFeedAdPositionArray;
    }

    public int getDrawFeedWidthPx() {
        return drawFeedWidthPx;
    }

    public int getDrawFeedHeightPx() {
        return drawFeedHeightPx;
    }

    public List<String> getDisableAllianceInitList() {
        return disableAllianceInitList;
    }

    public WebViewConfig getWebViewConfig() {
        return webViewConfig;
    }

    //获取热启动时间
    public int getHotFlashIntervalTime() {
        return hotFlashIntervalTime;
    }

    //获取主色调
    public String getPrimaryColor() {
        return primaryColor;
    }

    public boolean isShowLogWindow() {
        return isShowLogWindow;
    }

    //获取托管初始化配置
    public Map<String, String> getEntrustInitMap() {
        return entrustInitMap;
    }

    /**
     * Converts the stored dp value through DeviceUtils.dp2px on every call rather than caching the
     * pixel result.
     */
    public int getSplashBottomHeight() {
        return DeviceUtils.dp2px(splashBottomHeightDp);
    }

    //获取业务地址
    public String getBusinessUrl() {
        return businessUrl;
    }

    /**
     * Mutable builder; every setter returns this for chaining and can be called in any order
     * before build().
     */
    public static class Build {

        private String mAppId;
        private String mChannel;
        private boolean mIsFormal = true;
        private String mProductId;
        private String serverUrl;
        private String businessUrl;
        private int splashBottomHeightDp;
        /**
         * Created up front so setDrawFeedAdPositions and setDisableAllianceInitVariableArray can
         * append without null checks.
         */
        private List<String> drawFeedAdPositionArray = new ArrayList<>();
        private int drawFeedWidthPx;
        private int drawFeedHeightPx;
        private List<String> disableAllianceInitList = new ArrayList<>();
        private WebViewConfig webViewConfig = new WebViewConfig();
        /**
         * 3 * 60 * 1000 = 180000; setHotFlashIntervalTime replaces it with no range check.
         */
        private int hotFlashIntervalTime = 3 * 60 * 1000;
        /**
         * Public, unlike the other builder fields, so it can be assigned directly as well as
         * through setPrimaryColor.
         */
        public String primaryColor = "#FF1E9DFF";
        //是否显示日志窗口
        private boolean isShowLogWindow = false;
        /**
         * No default: getEntrustInitMap returns null unless setEntrustInitMap was called.
         */
        private Map<String, String> entrustInitMap;

        public Build setAppId(String appId) {
            this.mAppId = appId;
            return this;
        }

        public Build setChannel(String channel) {
            this.mChannel = channel;
            return this;
        }

        public Build setProductId(String productId) {
            this.mProductId = productId;
            return this;
        }

        public Build setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        //业务地址
        public Build setBusinessUrl(String businessUrl) {
            this.businessUrl = businessUrl;
            return this;
        }

        public Build setSplashBottomHeightDp(int splashBottomHeightDp) {
            this.splashBottomHeightDp = splashBottomHeightDp;
            return this;
        }

        public Build setIsFormal(boolean isFormal) {
            this.mIsFormal = isFormal;
            return this;
        }

        /**
         * Appends and skips null or empty ids; repeated calls accumulate, so ("p1", "") followed
         * by ("p2", null) leaves [p1, p2].
         */
        public Build setDrawFeedAdPositions(String adPositionId1, String adPositionId2) {
            if (!TextUtils.isEmpty(adPositionId1)) {
                this.drawFeedAdPositionArray.add(adPositionId1);
            }
            if (!TextUtils.isEmpty(adPositionId2)) {
                this.drawFeedAdPositionArray.add(adPositionId2);
            }
            return this;
        }

        public Build setDrawFeedWidthPx(int drawFeedWidthPx) {
            this.drawFeedWidthPx = drawFeedWidthPx;
            return this;
        }

        public Build setDrawFeedHeightPx(int drawFeedHeightPx) {
            this.drawFeedHeightPx = drawFeedHeightPx;
            return this;
        }

        /**
         * Appends every given entry as is, including null or duplicate ones; a null or empty
         * varargs adds nothing, and repeated calls accumulate.
         */
        public Build setDisableAllianceInitVariableArray(String... allianceTypes) {
            if (null != allianceTypes && allianceTypes.length > 0) {
                for (String allianceType : allianceTypes) {
                    this.disableAllianceInitList.add(allianceType);
                }
            }
            return this;
        }

        /**
         * Replaces the default WebViewConfig; passing null leaves getWebViewConfig returning null.
         */
        public Build setWebViewConfig(WebViewConfig webViewConfig) {
            this.webViewConfig = webViewConfig;
            return this;
        }

        //设置热启动的时间
        public Build setHotFlashIntervalTime(int hotFlashIntervalTime) {
            this.hotFlashIntervalTime = hotFlashIntervalTime;
            return this;
        }

        //设置主色调
        public Build setPrimaryColor(String primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Build setShowLogWindow(boolean showLogWindow) {
            isShowLogWindow = showLogWindow;
            return this;
        }
        //托管
        public Build setEntrustInitMap(Map<String, String> entrustInitMap) {
            this.entrustInitMap = entrustInitMap;
            return this;
        }

        /**
         * Can be called more than once, and each resulting AdConfig shares this builder's lists
         * and map with the others.
         */
        public AdConfig build() {
            return new AdConfig(this);
        }
    }

}
