/*
 * Loads and renders a banner template ad, then hands the rendered view to the shared adInfoModel.
 * requestAd needs a current activity. It sizes the slot to the screen width in dp, loads one ad,
 * attaches an AdCallback, starts rendering, and caches the ad and callback on adInfoModel.
 * AdCallback turns SDK events into base events. On render success it wraps the view so that
 * destroying the wrapper also destroys the cached ad, and only then reports load success. showAd
 * later reads the same cached ad to attach a dislike callback.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;
import android.view.View;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.AllianceTemporaryView;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.List;

public class CsjBannerAd extends CsjBaseAd {
    @Override
    public void requestAd() {

        // With no current activity the method returns without loading and without reporting
        // success or error.
        Activity activity = ActionUtils.getCurrentActivity();
        if (activity != null) {
            TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext());
            int screenWidth = DeviceUtils.getScreenWidth();
            // Only the width is fixed, as the screen width converted to dp. The rendered width and
            // height come back in onRenderSuccess and are stored on adInfoModel.
            int width = DeviceUtils.px2dp(screenWidth);
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
            adSlotBuilder.setCodeId(adInfoModel.parallelStrategy.adId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(width, 0)
                    .setImageAcceptedSize(640, 100);

            // Adds the load-sequence and prime fields from adInfoModel to the slot before it is
            // built, as every ad type here does.
            CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

            AdSlot adSlot = adSlotBuilder.build();
            adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                @Override
                @MainThread
                public void onError(int code, String message) {
                    onLoadError(code + "", message);
                }

                @Override
                @MainThread
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty result is reported as AD_LOAD_EMPTY, so the request still
                    // ends in a load error.
                    if (ads == null || ads.size() == 0) {
                        ErrorCode adEmpty = ErrorCode.AD_LOAD_EMPTY;
                        onLoadError(adEmpty.errorCode, adEmpty.errorMsg);
                        return;
                    }

                    // Only the first ad is used, matching the ad count of 1 requested above.
                    TTNativeExpressAd ad = ads.get(0);
                    //banner广告自动刷新间隔，强制设置30s
                    ad.setSlideIntervalTime(30 * 1000);
                    AdCallback adCallback = new AdCallback();
                    adCallback.setAdInfoModel(adInfoModel);
                    ad.setExpressInteractionListener(adCallback);
                    // render() only starts rendering; load success or failure is reported later
                    // from AdCallback, not from this load callback.
                    ad.render();

                    // The ad and its callback are cached here so that showAd and the destroy hook
                    // can find them later.
                    adInfoModel.cacheObject = ad;
                    adInfoModel.adEvent = adCallback;
                }
            });
        }
    }

    /**
     * Adapts the SDK's interaction and render callbacks to the base event methods: dismiss becomes
     * close, click becomes click, show becomes exposure, and a render failure becomes a load
     * error.
     */
    private class AdCallback extends BaseAdEvent implements TTNativeExpressAd.AdInteractionListener {

        @Override
        public void onAdDismiss() {
            onAdClose();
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
            // The outer qualifier sends the render failure to the banner ad's own load-error path.
            CsjBannerAd.this.onLoadError(errorCode + "", errorMsg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The SDK view is wrapped so that the wrapper's window lifecycle can release the ad.
            AllianceTemporaryView temporaryView = new AllianceTemporaryView(ContextUtils.getContext(), view);
            adInfoModel.unionTemplateWidth = width;
            adInfoModel.unionTemplateHeight = height;
            temporaryView.setOnWindowListener(new SimpleWindowViewListener() {
                @Override
                public void onDestroy() {
                    // When the wrapper is destroyed, the cached express ad is destroyed too.
                    // Exceptions are caught and printed so that teardown continues.
                    super.onDestroy();
                    try {
                        TraceAdLogger.debug("穿山甲 横幅广告销毁");
                        if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof TTNativeExpressAd) {
                            TTNativeExpressAd expressAd = (TTNativeExpressAd) adInfoModel.cacheObject;
                            expressAd.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The wrapper, not the raw SDK view, is what the base code receives as the ad view.
            adInfoModel.view = temporaryView;

            // Load success is reported only after rendering succeeds, so a load that fails to
            // render never reports success.
            CsjBannerAd.this.onLoadSuccess();
        }
    }

    @Override
    public void showAd() {
        super.showAd();

        // If nothing is cached, or the cached object is not an express ad, the method returns
        // after the base showAd has run.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTNativeExpressAd)) {
            return;
        }

        TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) adInfoModel.cacheObject;
        Activity activity = ActionUtils.getCurrentActivity();

        if (activity != null) {
            // Choosing a dislike option closes the ad. Cancel and refuse leave it showing. Without
            // a current activity no dislike callback is attached.
            ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    onAdClose();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
    }
}
