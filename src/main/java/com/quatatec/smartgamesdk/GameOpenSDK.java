/*
 * Static entry point that the host game calls to start and use the SDK. init runs only in the main
 * process. It stores the config in GlobalConfig.sInitConfig for later readers and starts Umeng
 * analytics, the MidasAdSdk ad layer, the NiuDataAPI statistics ID, WeChat registration and Bugly.
 * setIMei is the second step: it replaces the empty IMEI with the device ID once. Login and ad
 * calls are posted through AppUtils.runOnUiThread and delegate to GameApiProvider, WXHelper and
 * MidasAdSdk. User state such as the tourist ID and WeChat openId is read from
 * LocalPreferencesUtils, so wxLogin first makes sure a tourist ID exists.
 */
package com.quatatec.smartgamesdk;

import android.app.Application;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.quatatec.smartgamesdk.config.InitConfig;
import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.smartgamesdk.http.GameApiProvider;
import com.quatatec.smartgamesdk.impl.TouristLoginListener;
import com.quatatec.smartgamesdk.impl.WeiXinLoginListener;
import com.quatatec.smartgamesdk.model.TouristModel;
import com.quatatec.smartgamesdk.utils.AppUtils;
import com.quatatec.smartgamesdk.utils.DeviceUtils;
import com.quatatec.smartgamesdk.utils.LocalPreferencesUtils;
import com.quatatec.smartgamesdk.utils.WXHelper;
import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.impl.AdStatusListener;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadproxy.MidasAdSdk;

import org.json.JSONObject;

/**
 * desc：游戏开屏SDK
 */
public class GameOpenSDK {

    /**
     * 游戏开屏SDK，第一步初始化
     *
     * @param application 主application的上下文
     * @param initConfig  初始化配置
     */
    public static void init(Application application, InitConfig initConfig) {
        // A null application or config makes init return silently, so no config is stored and no
        // SDK is started.
        if (application == null) {
            return;
        }

        if (initConfig == null) {
            return;
        }

        // Other processes of the app return here without storing the config or starting any SDK.
        if (AppUtils.isMainProcess(application)) {
            GlobalConfig.sInitConfig = initConfig;
            // 初始化友盟
            UMConfigure.init(application, initConfig.getUmAppKey(), initConfig.getChannel(), UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            MobclickAgent.setCatchUncaughtExceptions(true);
            UMConfigure.setProcessEvent(true);          //支持多进程打点方式
            UMConfigure.setLogEnabled(false);

            // The ad SDK gets the game's identifiers and URLs from the config, and the splash
            // height passed here is the pixel value that getSplashBottomHeight produces.
            AdConfig adConfig = new AdConfig.Build()
                    .setAppId(initConfig.getAppId())
                    .setProductId(initConfig.getProductId())
                    .setChannel(initConfig.getChannel())
                    .setServerUrl(initConfig.getServerUrl())
                    .setBusinessUrl(initConfig.getBusinessUrl())
                    .setIsFormal(initConfig.isIsFormal())
                    .setSplashBottomHeightDp(initConfig.getSplashBottomHeight())
                    .setShowLogWindow(false)
                    .build();
            MidasAdSdk.init(application, adConfig);

            // 设置媒体平台数据监控回调
            AppUtils.setNiuTrackEventCallback();

            boolean environmentSp = LocalPreferencesUtils.getEnvironmentSp();
            // Switching between formal and test environments clears the stored user info. For
            // example, a stored false with a config of true clears the data and stores true, and
            // the next init with true skips this block.
            if(environmentSp != initConfig.isIsFormal()){
                // 清除用户信息
                LocalPreferencesUtils.clearUserInfo();
                // 保存环境
                LocalPreferencesUtils.putEnvironmentInSp(initConfig.isIsFormal());
            }

            // 第一次使用app时候的时候设置数数的imei为空
            if(!LocalPreferencesUtils.getBooleanNiuDataIMeiFromSp()){
                // A stored flag guards this empty IMEI so it is set only on the first init that
                // finds the flag unset. setIMei later sets the real ID under a separate flag.
                NiuDataAPI.setIMEI("");
                // 记录已设置，下次不再设置
                LocalPreferencesUtils.putHaveSetNiuDataIMeiInSp();
            }

            // WeChat registration happens only when a WeChat app ID is configured.
            // WXCallbackActivity also reads that ID from the stored config.
            if(!TextUtils.isEmpty(initConfig.getWxAppId())){
                WXHelper.getInstance().regToWx();
            }

            String bugLyAppKey = initConfig.getBugLyAppKey();
            if(!TextUtils.isEmpty(bugLyAppKey)){
                // 子线程初始化bugly
                ActionUtils.executor(() -> CrashReport.initCrashReport(application, bugLyAppKey,  false));
            }
        }
    }

    /**
     * 游戏开屏SDK，第二步初始化，无任何参数
     */
    public static void setIMei(){
        // 首次调用时设置数数的imei为实际的设备ID
        if(!LocalPreferencesUtils.getBooleanNiuDataIMeiRealFromSp()){
            // The stored flag makes this run once: after the first call records it, later calls
            // skip the device ID lookup entirely.
            NiuDataAPI.setIMEI(DeviceUtils.getNiuDeviceID(ContextUtils.getContext()));
            LocalPreferencesUtils.putHaveSetNiuDataIMeiRealInSp();
        }
    }

    /**
     * 获取数数UUid
     */
    public static String getUUid(){
       return NiuDataAPI.getUUID();
    }

    /**
     * 获取设备IMEI，即 setIMei 设置给数数的设备ID
     */
    public static String getIMei(){
        // The ID is computed on each call rather than read back from NiuDataAPI. Before setIMei
        // has run, it can therefore differ from the IMEI the statistics SDK holds, which is empty
        // after init.
        return DeviceUtils.getNiuDeviceID(ContextUtils.getContext());
    }

    /**
     * 获取用户临时ID
     */
    public static String getUserId(){
       return LocalPreferencesUtils.getTouristIdFromSp();
    }

    /**
     * 获取用户微信登录之后的openId
     */
    public static String getOpenId(){
        return LocalPreferencesUtils.getWxOpenIdFromSp();
    }

    /**
     * 游戏SDK是否安装wx
     */
    public static boolean isWXAppInstalled(){
       return WXHelper.getInstance().isWXAppInstalled();
    }

    /**
     * 微信SDK，分享图片到微信好友
     * @param imageUrl 图片地址
     */
    public static void shareImageToWxSession(String imageUrl){
        WXHelper.getInstance().shareImageToWxSession(imageUrl);
    }

    /**
     * 微信SDK，分享图片到微信好友-朋友圈
     * @param imageUrl 图片地址
     */
    public static void shareImageToWxTimeLine(String imageUrl){
        WXHelper.getInstance().shareImageToWxTimeLine(imageUrl);
    }

    /**
     * 微信SDK，在分享之前对图片进行缓存，提高分享效率
     * @param imageUrl 图片地址
     */
    public static void cacheShareImage(String imageUrl){
        WXHelper.getInstance().cacheShareImage(imageUrl);
    }

    /**
     * 游戏SDK，游客登录
     * @param touristLoginListener 游客登录结果回调
     */
    public static void touristLogin(TouristLoginListener touristLoginListener){
        // A cached tourist ID short-circuits the network login. If one is stored, a TouristModel
        // is built from it and the NiuDataAPI user ID is set before onSuccess. Only an empty cache
        // goes to GameApiProvider.touristLogin.
        AppUtils.runOnUiThread(() -> {
            String touristIdFromSp = LocalPreferencesUtils.getTouristIdFromSp();
            if(!TextUtils.isEmpty(touristIdFromSp)){
                if(touristLoginListener != null){
                    TouristModel touristModel = new TouristModel();
                    touristModel.touristId = touristIdFromSp;
                    NiuDataAPI.setUserId(touristIdFromSp);
                    touristLoginListener.onSuccess(touristModel);
                }
            } else {
                GameApiProvider.touristLogin(touristLoginListener);
            }
        });
    }

    /**
     * 游戏SDK，微信登陆
     * @param weiXinLoginListener 微信登录结果回调
     */
    public static void wxLogin(WeiXinLoginListener weiXinLoginListener){
        AppUtils.runOnUiThread(() -> {
            String touristId = LocalPreferencesUtils.getTouristIdFromSp();
            if(!TextUtils.isEmpty(touristId)){
                WXHelper.getInstance().wxLogin(weiXinLoginListener);
            } else {
                // WeChat login needs a tourist ID first. With none stored, touristLogin runs and
                // its success chains into WXHelper.wxLogin, while a failure passes errorNo and
                // errMsg unchanged to the WeChat listener.
                touristLogin(new TouristLoginListener() {
                    @Override
                    public void onSuccess(TouristModel touristModel) {
                        WXHelper.getInstance().wxLogin(weiXinLoginListener);
                    }

                    @Override
                    public void onFailed(int errorNo, String errMsg) {
                        if(weiXinLoginListener != null){
                            weiXinLoginListener.onFailed(errorNo, errMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 游戏SDK，加载广告
     * @param adPositionId  广告位ID
     * @param absAdCallBack 广告最终回调
     */
    public static void loadAd(String adPositionId, AbsAdBusinessCallback absAdCallBack){
        // The ad call is posted via AppUtils.runOnUiThread, so the result comes later through
        // absAdCallBack rather than from this method.
        AppUtils.runOnUiThread(() -> MidasAdSdk.loadAd(adPositionId, absAdCallBack));
    }

    /**
     * 游戏SDK，预加载广告
     * @param adPositionId 广告位ID
     */
    public static void preload(String adPositionId){
        AppUtils.runOnUiThread(() -> MidasAdSdk.preLoad(adPositionId));
    }

    /**
     * 游戏SDK，询问广告位状态
     * @param adPositionId     广告位ID
     * @param adStatusListener 广告位状态结果回调
     */
    public static void askReadyStatus(String adPositionId, AdStatusListener adStatusListener){
        AppUtils.runOnUiThread(() -> MidasAdSdk.askReadyStatus(adPositionId, adStatusListener));
    }

    /**
     * 数数监控统计事件
     * @param eventCode  数数事件code
     * @param eventName  数数事件名称
     * @param jsonObject 数数事件key-value冗余数据
     */
    public static void trackEvent(String eventCode, String eventName, JSONObject jsonObject){
        // Unlike the ad and login calls, this one forwards directly on the caller's thread.
        NiuDataAPI.trackEvent(eventCode, eventName, jsonObject);
    }
}
