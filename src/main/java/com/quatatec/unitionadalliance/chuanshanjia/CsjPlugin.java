/*
 * Starts the ad SDK for a given app id and hands the base plugin one ad wrapper per supported ad
 * format. init builds an SDK config from the app id and the app name and starts the SDK with the
 * application context. It then saves the id through SpUtils under the class name. The shared
 * sLocalAppId decides whether a call does any work: a repeat call with the same id is skipped, and
 * a failed start clears it so that a later call retries. Each get...Ad method except the buoy slot
 * returns a new wrapper on every call.
 */
package com.quatatec.unitionadalliance.chuanshanjia;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjBannerAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjDrawFeedAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjFullScreenVideoAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjInteractionAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjNativeTemplateAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjRewardVideoAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjSelfRenderAd;
import com.quatatec.unitionadalliance.chuanshanjia.ads.CsjSplashAd;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.utils.AppUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.SpUtils;

public class CsjPlugin extends AbsAlliancePlugin {
    @Override
    public void init(String appId) {
        // Touches the SDK config class before any other SDK use. An Exception from this probe, or
        // the class missing from the build, ends init with no state changed.
        try {
            TTAdConfig.class.getName();
        } catch (Exception | NoClassDefFoundError e) {
            return;
        }

        try {
            // An empty or null id ends init here, leaving sLocalAppId and the stored value
            // untouched.
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            //适配动态修改AppId
            if (!TextUtils.equals(sLocalAppId, appId)) {
                // The id is recorded before the SDK starts, so a second init with the same id
                // skips the whole block. For example, init("a") followed by init("a") starts the
                // SDK once, while a later init("b") starts it again with the new id.
                sLocalAppId = appId;
                TTAdConfig config = new TTAdConfig.Builder()
                        .appId(appId)
                        .useTextureView(true)
                        .asyncInit(true)
                        .appName(AppUtils.getAppName())
                        .allowShowNotify(true)
                        .allowShowPageWhenScreenLock(true)
                        .debug(false)
                        .directDownloadNetworkType(4, 3, 5, 1)
                        .supportMultiProcess(true)
                        .build();

                try {
                    // If the SDK start throws, sLocalAppId is cleared so the next non-empty id,
                    // even the same one, no longer matches and init runs again.
                    TTAdSdk.init(ContextUtils.getContext(), config);
                } catch (Exception e) {
                    sLocalAppId = "";
                }

                // The key is the runtime class name, so each plugin class keeps its own saved app
                // id.
                String initSpKey = getClass().getName();
                SpUtils.setString(initSpKey, appId);
            }
        } catch (Exception e) {
            // An exception while building the config or saving the id also clears sLocalAppId, so
            // the next call is not skipped as a duplicate.
            sLocalAppId = "";
        }
    }

    @Override
    protected AbsBaseAd getSplashAd() {
        return new CsjSplashAd();
    }

    @Override
    protected AbsBaseAd getBannerAd() {
        return new CsjBannerAd();
    }

    @Override
    protected AbsBaseAd getInteractionAd() {
        return new CsjInteractionAd();
    }

    @Override
    protected AbsBaseAd getRewardVideoAd() {
        return new CsjRewardVideoAd();
    }

    @Override
    protected AbsBaseAd getNativeTemplateAd() {
        return new CsjNativeTemplateAd();
    }

    @Override
    protected AbsBaseAd getSelfRenderAd() {
        return new CsjSelfRenderAd();
    }

    @Override
    protected AbsBaseAd getBuoyAd() {
        // No buoy ad is offered by this plugin; callers of this slot get null.
        return null;
    }

    @Override
    protected AbsBaseAd getFullScreenVideoAd() {
        return new CsjFullScreenVideoAd();
    }

    @Override
    protected AbsBaseAd getDrawAd() {
        return new CsjDrawFeedAd();
    }
}
