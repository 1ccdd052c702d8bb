/*
 * Plugin for the kwad ad SDK. init starts the SDK once per app id, and the factory methods tell
 * the base plugin which ad formats this network can serve. Full-screen video, reward, native
 * template, self-render and draw ads each return a fresh instance per call. Splash, banner,
 * interaction and buoy return null.
 */
package com.quatatec.unitionadalliance.kuaishou;

import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;
import com.quatatec.unitionadalliance.kuaishou.ads.KsDrawFeedAd;
import com.quatatec.unitionadalliance.kuaishou.ads.KsFullScreenAd;
import com.quatatec.unitionadalliance.kuaishou.ads.KsNativeTemplateAd;
import com.quatatec.unitionadalliance.kuaishou.ads.KsRewardAd;
import com.quatatec.unitionadalliance.kuaishou.ads.KsSelfRenderAd;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.utils.AppUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class KsPlugin extends AbsAlliancePlugin {

    //初始化
    @Override
    public void init(String appId) {

        try {
            if (TextUtils.isEmpty(appId))
                return;
            //确认快手SDK类可用
            KsAdSDK.class.getName();
            // Calling init again with the same id does nothing, while a different id starts
            // another SDK init.
            if (TextUtils.equals(sLocalAppId, appId))
                return;

            sLocalAppId = appId;
            try {
                KsAdSDK.init(ContextUtils.getContext(), new SdkConfig.Builder()
                        .appId(appId)
                        .appName(AppUtils.getAppName())
                        .showNotification(true)//SDK通知栏下载显示开关
                        .debug(false)//正式环境
                        .build());
                TraceAdLogger.debug("ks init success");
            } catch (Exception e) {
                // Clearing the remembered id lets a later call with the same id try the init
                // again.
                sLocalAppId = "";
                TraceAdLogger.debug("ks init exception : " + e.getMessage());
            }
            // The id is stored under this class's name even when the SDK init threw.
            SpUtils.setString(this.getClass().getName(), appId);
        } catch (Exception | NoClassDefFoundError e) {
            sLocalAppId = "";
        }
    }

    @Override
    protected AbsBaseAd getSplashAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getBannerAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getInteractionAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getFullScreenVideoAd() {
        return new KsFullScreenAd();
    }

    @Override
    protected AbsBaseAd getRewardVideoAd() {
        return new KsRewardAd();
    }

    @Override
    protected AbsBaseAd getNativeTemplateAd() {
        return new KsNativeTemplateAd();
    }

    @Override
    protected AbsBaseAd getSelfRenderAd() {
        return new KsSelfRenderAd();
    }

    @Override
    protected AbsBaseAd getBuoyAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getDrawAd() {
        return new KsDrawFeedAd();
    }
}
