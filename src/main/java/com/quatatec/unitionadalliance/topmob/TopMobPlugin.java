/*
 * Registers the ad SDK with an app id and maps each ad format the base plugin asks for to an
 * adapter object. init checks that the SDK class is present, initializes the SDK only when the id
 * differs from sLocalAppId, and stores the id in shared preferences. Each get*Ad factory returns a
 * fresh adapter on every call, or null for formats with no adapter. requestAd reshapes native
 * template requests so they run through the self-render adapter before the base class handles
 * them.
 */
package com.quatatec.unitionadalliance.topmob;

import android.os.Build;
import android.text.TextUtils;

import com.meishu.sdk.core.AdSdk;
import com.quatatec.unitionadalliance.topmob.ads.TopMobBannerAd;
import com.quatatec.unitionadalliance.topmob.ads.TopMobInteractionAd;
import com.quatatec.unitionadalliance.topmob.ads.TopMobRewardVideoAd;
import com.quatatec.unitionadalliance.topmob.ads.TopMobSelfRenderAd;
import com.quatatec.unitionadalliance.topmob.ads.TopMobSplashAd;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.impl.IRequestAdListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class TopMobPlugin extends AbsAlliancePlugin {

    @Override
    public void init(String appId) {
        try {
            // An empty or null id leaves sLocalAppId and the stored preference untouched.
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            // Probes for the SDK class before any SDK call. If an Exception is thrown here, or the
            // class is missing from the build, init returns without recording the app id.
            try {
                AdSdk.class.getName();
            } catch (Exception | NoClassDefFoundError e) {
                //是否接入同盟SDK
                return;
            }
            // A repeated call with the id already recorded skips SDK initialization entirely.
            if (!TextUtils.equals(sLocalAppId, appId)) {
                sLocalAppId = appId;
                try {

                    // The last argument is true only on API levels above Android P (API 28).
                    AdSdk.init(ContextUtils.getContext(), appId, false, Build.VERSION.SDK_INT > Build.VERSION_CODES.P);
                    AdSdk.setDownloadMode(0);
                } catch (Exception e) {
                    // Clearing the recorded id after a failed SDK init lets the next call with the
                    // same id try again instead of being skipped by the check above.
                    sLocalAppId = "";
                    TraceAdLogger.debug(e.getMessage());
                }
                // Runs whether or not the SDK init threw, storing the id under this plugin's fully
                // qualified class name as the key.
                String initSpKey = this.getClass().getName();
                SpUtils.setString(initSpKey, appId);
            }
        } catch (Exception e) {
            // Any other exception also clears the recorded id, so a later init with the same id is
            // not skipped.
            sLocalAppId = "";
        }
    }

    @Override
    protected AbsBaseAd getSplashAd() {
        return new TopMobSplashAd();
    }

    @Override
    protected AbsBaseAd getBannerAd() {
        return new TopMobBannerAd();
    }

    @Override
    protected AbsBaseAd getInteractionAd() {
        return new TopMobInteractionAd();
    }

    @Override
    protected AbsBaseAd getFullScreenVideoAd() {
        // No full-screen video adapter exists for this SDK, so null is returned.
        return null;
    }

    @Override
    protected AbsBaseAd getRewardVideoAd() {
        return new TopMobRewardVideoAd();
    }

    @Override
    protected AbsBaseAd getNativeTemplateAd() {
        // Template requests are served by the self-render adapter, and requestAd below also marks
        // them as self-adapting.
        return new TopMobSelfRenderAd();
    }

    @Override
    protected AbsBaseAd getSelfRenderAd() {
        return new TopMobSelfRenderAd();
    }

    @Override
    protected AbsBaseAd getBuoyAd() {
        return null;
    }

    @Override
    protected AbsBaseAd getDrawAd() {
        return null;
    }

    @Override
    public void requestAd(AdInfoModel adInfoModel, boolean isOnlyCached, IRequestAdListener iRequestAdListener) {
        // Changes the caller's model in place, so these template fields stay set after this call
        // returns.
        if (TextUtils.equals(AdType.NATIVE_TEMPLATE.adType, adInfoModel.adType)) {
            //如果是模版广告，在这里修改为自渲染
            adInfoModel.isSelfAdaption = true;
            adInfoModel.template = 2;
            adInfoModel.templateUseScenario = 2;
        }
        super.requestAd(adInfoModel, isOnlyCached, iRequestAdListener);
    }
}
