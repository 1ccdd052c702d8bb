/*
 * Initializes the Mintegral SDK for one app id and maps each ad kind to its MobVista ad class,
 * returning null for kinds it does not serve. init skips empty ids, returns quietly when the SDK
 * classes are absent, and initializes only when the id differs from sLocalAppId. The id is stored
 * before the async init, so repeated calls with the same id do nothing, while any failure, thrown
 * or reported by the listener, clears sLocalAppId so the next call retries. The id is also saved
 * in shared preferences under the class name.
 */
package com.quatatec.unitionadalliance.mobvista;

import android.text.TextUtils;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.SDKInitStatusListener;
import com.quatatec.unitionadalliance.mobvista.ads.MobVistaBannerAd;
import com.quatatec.unitionadalliance.mobvista.ads.MobVistaFullScreenAd;
import com.quatatec.unitionadalliance.mobvista.ads.MobVistaInteractionAd;
import com.quatatec.unitionadalliance.mobvista.ads.MobVistaRewardVideoAd;
import com.quatatec.unitionadalliance.mobvista.ads.MobVistaSelfRenderAd;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.Map;

/**
 * mobVista 广告
 */
public class MobVistaPlugin extends AbsAlliancePlugin {

    @Override
    public void init(String appId) {
        try {
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            try {
                // Touching the class throws NoClassDefFoundError when the Mintegral SDK is not on
                // the classpath, which ends init without initializing.
                MIntegralSDK.class.getName();
            } catch (Exception | NoClassDefFoundError e) {
                return;
            }
            if (!TextUtils.equals(sLocalAppId, appId)) {
                try {
                    // Set before the async init finishes, so a second call with the same id during
                    // initialization is skipped.
                    sLocalAppId = appId;
                    GlobalConstants.sAdConfig.isIsFormal();
                    MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
                    // The configuration map pairs the app id with the app key held in
                    // GlobalConstants.
                    Map<String, String> map = sdk.getMTGConfigurationMap(appId, GlobalConstants.sMobVistaAppKey);
                    sdk.initAsync(map, ContextUtils.getContext(), new SDKInitStatusListener() {
                        @Override
                        public void onInitSuccess() {
                            TraceAdLogger.debug("mobVista初始化成功");
                        }

                        @Override
                        public void onInitFail() {
                            TraceAdLogger.debug("mobVista初始化失败");
                            // Clearing the id lets the next init call with the same id try again.
                            sLocalAppId = "";
                        }
                    });
                } catch (Exception ex) {
                    TraceAdLogger.debug(ex.getMessage());
                    sLocalAppId = "";
                }
                // Runs even when the init call threw, so the preference records the last id
                // attempted, not the last that succeeded.
                String initSpKey = getClass().getName();
                SpUtils.setString(initSpKey, appId);
            }

        } catch (Exception ex) {
            sLocalAppId = "";
        }

    }

    @Override
    protected AbsBaseAd getSplashAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getBannerAd() {
        return new MobVistaBannerAd();
    }

    @Override
    protected AbsBaseAd getInteractionAd() {
        return new MobVistaInteractionAd();
    }

    @Override
    protected AbsBaseAd getFullScreenVideoAd() {
        return new MobVistaFullScreenAd();
    }

    @Override
    protected AbsBaseAd getRewardVideoAd() {
        return new MobVistaRewardVideoAd();
    }

    @Override
    protected AbsBaseAd getNativeTemplateAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getSelfRenderAd() {
        return new MobVistaSelfRenderAd();
    }

    @Override
    protected AbsBaseAd getBuoyAd() {
        return null;
    }


    @Override
    protected AbsBaseAd getDrawAd() {
        return null;
    }
}
