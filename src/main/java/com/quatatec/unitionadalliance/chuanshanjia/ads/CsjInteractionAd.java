/*
 * Loads a template interstitial ad, renders it, and shows it over the current activity. requestAd
 * asks for one 300 x 300 ad, attaches an AdCallback, starts rendering, and caches the ad and
 * callback on adInfoModel. Load success is reported only from the render-success callback. showAd
 * displays the cached ad only when the activity is alive and focused. Dismissal reports close and
 * then destroys the cached ad.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.List;

public class CsjInteractionAd extends CsjBaseAd {
    @Override
    public void requestAd() {
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        adSlotBuilder.setCodeId(adInfoModel.parallelStrategy.adId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300);

        CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

        AdSlot adSlot = adSlotBuilder.build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext());
        adNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            @MainThread
            public void onError(int code, String message) {
                onLoadError(code + "", message);
            }

            @Override
            @MainThread
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result is reported as AD_LOAD_EMPTY.
                if (ads == null || ads.size() == 0) {
                    ErrorCode adEmpty = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(adEmpty.errorCode, adEmpty.errorMsg);
                    return;
                }


                // Only the first ad is used; render() starts rendering, and success or failure
                // comes back through AdCallback.
                TTNativeExpressAd ad = ads.get(0);
                AdCallback adCallback = new AdCallback();
                adCallback.setAdInfoModel(adInfoModel);
                ad.setExpressInteractionListener(adCallback);
                ad.render();

                // Cached after render() is called, so showAd and onAdDismiss can reach the ad once
                // rendering finishes.
                adInfoModel.cacheObject = ad;
                adInfoModel.adEvent = adCallback;
            }
        });
    }

    @Override
    public void showAd() {
        // Returns silently if no express ad is cached.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTNativeExpressAd)) {
            return;
        }

        TTNativeExpressAd ad = (TTNativeExpressAd) adInfoModel.cacheObject;

        Activity activity = ActionUtils.getCurrentActivity();
        // Showing also needs window focus; a missing, finishing or unfocused activity skips the
        // show with no event.
        if (activity != null && !activity.isFinishing() && activity.hasWindowFocus()) {
            ad.showInteractionExpressAd(activity);
        }
    }

    private class AdCallback extends BaseAdEvent implements TTNativeExpressAd.AdInteractionListener {

        /**
         * Close is reported before the cached ad is destroyed. The cached reference on adInfoModel
         * is left in place.
         */
        @Override
        public void onAdDismiss() {
            onAdClose();
            if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof TTNativeExpressAd) {
                TTNativeExpressAd expressAd = (TTNativeExpressAd) adInfoModel.cacheObject;
                TraceAdLogger.debug("穿山甲 插屏广告销毁");
                expressAd.destroy();
            }
        }

        @Override
        public void onAdClicked(View view, int type) {
            onAdClick();
        }

        @Override
        public void onAdShow(View view, int type) {
            onAdShowExposure();
        }

        @Override
        public void onRenderFail(View view, String errorMsg, int errorCode) {
            // The outer qualifier routes the render failure to the interstitial ad's own
            // load-error path.
            CsjInteractionAd.this.onLoadError(errorCode + "", errorMsg);
        }

        @Override
        public void onRenderSuccess(View view, float viewWidth, float viewHeight) {
            // No view is stored here, because the ad is displayed by showInteractionExpressAd
            // rather than through adInfoModel.view.
            CsjInteractionAd.this.onLoadSuccess();
        }
    }
}
