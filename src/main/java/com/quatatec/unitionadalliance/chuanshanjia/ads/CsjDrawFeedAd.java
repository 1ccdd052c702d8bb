/*
 * Loads a vertical draw-feed template ad, renders it, and exposes the rendered view through
 * adInfoModel. requestAd takes the configured width and height, falling back to screen size, and
 * requests one ad in dp. It caches the ad and an AdCallback before starting the render. AdCallback
 * reports load success once rendering works and stores the raw view on adInfoModel. showAd only
 * attaches a dislike callback to the cached ad; closing happens only through that callback.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.DeviceUtils;

import java.util.List;

/**
 * <p>
 * 说明: 穿山甲 Draw信息流广告
 */
public class CsjDrawFeedAd extends CsjBaseAd {
    @Override
    public void requestAd() {
        super.requestAd();

        String codeId = adInfoModel.parallelStrategy.adId;

        // Sizes come from the global ad config in pixels; a value of 0 means "not set" and falls
        // back to the screen dimension.
        int drawFeedWidthPx = GlobalConstants.sAdConfig.getDrawFeedWidthPx();
        int drawFeedHeightPx = GlobalConstants.sAdConfig.getDrawFeedHeightPx();

        // For example, a configured width of 0 and a height of 1200 give the full screen width and
        // 1200 px, and both are then converted to dp for the slot.
        if (0 == drawFeedWidthPx) {
            drawFeedWidthPx = DeviceUtils.getScreenWidth();
        }

        if (0 == drawFeedHeightPx) {
            drawFeedHeightPx = DeviceUtils.getScreenHeight();
        }

        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        adSlotBuilder.setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(DeviceUtils.px2dp(drawFeedWidthPx), DeviceUtils.px2dp(drawFeedHeightPx))
                .setAdCount(1);

        CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

        AdSlot slot = adSlotBuilder.build();
        TTAdNative adNative;
        // Exceptions thrown while creating the loader or starting the load are reported as
        // AD_LOAD_EMPTY instead of escaping requestAd.
        try {
            adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext());
            adNative.loadExpressDrawFeedAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String msg) {
                    onLoadError(code + "", msg);
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null first element is treated the same as an empty list, so the cast and
                    // render below always act on a real ad.
                    if (ads == null || ads.size() == 0 || ads.get(0) == null) {
                        ErrorCode adEmpty = ErrorCode.AD_LOAD_EMPTY;
                        onLoadError(adEmpty.errorCode, adEmpty.errorMsg);
                        return;
                    }

                    TTNativeExpressAd ttAd = ads.get(0);
                    ttAd.setCanInterruptVideoPlay(true);

                    AdCallback adCallback = new AdCallback();
                    adCallback.setAdInfoModel(adInfoModel);
                    // The callback and ad are stored before render() so that the render callbacks
                    // and showAd can find them.
                    adInfoModel.adEvent = adCallback;
                    adInfoModel.cacheObject = ttAd;
                    ttAd.setExpressInteractionListener(adCallback);
                    ttAd.render();
                }
            });
        } catch (Exception e) {
            onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
        }
    }

    @Override
    public void showAd() {
        // Does nothing unless an express ad is cached. The rendered view was already placed on
        // adInfoModel.view, so this only wires up the dislike handling.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTNativeExpressAd)) {
            return;
        }

        TTNativeExpressAd ad = (TTNativeExpressAd) adInfoModel.cacheObject;
        Activity activity = ActionUtils.getCurrentActivity();
        if (activity != null) {
            // Choosing a dislike option closes the ad; cancel and refuse are ignored. Nothing is
            // attached when there is no current activity.
            ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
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

    /**
     * Maps click to click, show to exposure, and a render failure to a load error. This listener
     * has no dismiss event, so close comes only from the dislike callback.
     */
    private class AdCallback extends BaseAdEvent implements TTNativeExpressAd.ExpressAdInteractionListener {
        @Override
        public void onAdClicked(View view, int type) {
            onAdClick();
        }

        @Override
        public void onAdShow(View view, int type) {
            onAdShowExposure();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            CsjDrawFeedAd.this.onLoadError(code + "", msg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The raw SDK view is stored without a wrapper, so no destroy hook is tied to the
            // view's lifecycle.
            adInfoModel.view = view;
            CsjDrawFeedAd.this.onLoadSuccess();
        }
    }
}
