/*
 * Initializes the Youlianghui (GDT) SDK with an app id and creates the Ylh adapter for each
 * supported ad type. init does nothing when appId is empty, when the SDK classes are missing, or
 * when sLocalAppId already equals appId, so repeated calls with the same id initialize only once.
 * On failure sLocalAppId is reset to empty, so a later call with the same id tries again. Buoy and
 * draw ads have no adapter and return null.
 */
package com.quatatec.unitionadalliance.youlianghui;

import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhBannerAd;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhFullScreenVideoAd;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhInteractionAd;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhNativeTemplateAd;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhRewardVideoAd;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhSelfRenderAd;
import com.quatatec.unitionadalliance.youlianghui.ads.YlhSplashAd;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class YlhPlugin extends AbsAlliancePlugin {

    @Override
    public void init(String appId) {
        try {
            if (TextUtils.isEmpty(appId)) return;

            // SDK availability check
            try {
                // Referencing the class literal forces the class to be resolved; if the SDK
                // library is absent this throws NoClassDefFoundError, which is caught below, and
                // init returns quietly.
                GDTADManager.class.getName();
            } catch (Exception | NoClassDefFoundError e) {
                return;
            }

            if (!TextUtils.equals(sLocalAppId, appId)) {
                // Recorded before initWith; the catch below clears it again if initialization
                // throws.
                sLocalAppId = appId;

                try {
                    TraceAdLogger.debug("ylh init try  ");
                    GDTADManager.getInstance().initWith(ContextUtils.getContext(), appId);
                } catch (Exception e) {
                    TraceAdLogger.debug("ylh init exception inner: " + e.getMessage());
                    sLocalAppId = "";
                }

                // Stores the id under this plugin's class name. This runs after the inner try, so
                // it happens even when initWith threw and sLocalAppId was cleared.
                String initSpKey = getClass().getName();
                SpUtils.setString(initSpKey, appId);
            }
        } catch (Exception e) {
            TraceAdLogger.debug("ylh init exception outer: " + e.getMessage());
            sLocalAppId = "";
        }
    }

    @Override
    protected AbsBaseAd getSplashAd() {
        return new YlhSplashAd();
    }

    @Override
    protected AbsBaseAd getBannerAd() {
        return new YlhBannerAd();
    }

    @Override
    protected AbsBaseAd getInteractionAd() {
        return new YlhInteractionAd();
    }

    @Override
    protected AbsBaseAd getFullScreenVideoAd() {
        return new YlhFullScreenVideoAd();
    }

    @Override
    protected AbsBaseAd getRewardVideoAd() {
        return new YlhRewardVideoAd();
    }

    @Override
    protected AbsBaseAd getNativeTemplateAd() {
        return new YlhNativeTemplateAd();
    }

    @Override
    protected AbsBaseAd getSelfRenderAd() {
        return new YlhSelfRenderAd();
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
