/*
 * Loads one express template ad from the SDK and renders it. On a successful render it wraps the
 * rendered view in an AllianceTemporaryView and stores that view on the shared adInfoModel, next
 * to the SDK ad object. requestAd caches the ad and its AdCallback on the model. Render results
 * then arrive in AdCallback: success publishes the wrapper view and reports load success, and
 * failure reports a load error. showAd only attaches a dislike handler that closes the ad, so it
 * depends on requestAd having cached a TTNativeExpressAd first.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.EmptyView;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadalliance.chuanshanjia.widget.AdEmptyView;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.AllianceTemporaryView;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.List;

/**
 * 描述：模版广告<br/>
 */
public class CsjNativeTemplateAd extends CsjBaseAd {

    @Override
    public void requestAd() {
        AdSlot.Builder adSlotBuilder = new AdSlot.Builder();
        // The requested width is the screen width converted from pixels to dp, so the template is
        // laid out for a full-width slot; the height is passed as 0f.
        adSlotBuilder.setCodeId(adInfoModel.parallelStrategy.adId) //广告ID
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(DeviceUtils.px2dp(DeviceUtils.getScreenWidth()), 0f) //期望view的尺寸
                .setImageAcceptedSize(640, 320); //期望图片的尺寸
        //设置广告加载序列及主代码位
        CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);

        final AdSlot adSlot = adSlotBuilder.build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(ContextUtils.getContext());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {
                onLoadError(code + "", message);
            }

            @MainThread
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // Only the first ad is used, matching the count of 1 requested below. A null list,
                // an empty list or a null first element all report AD_LOAD_EMPTY instead of
                // success.
                if (list == null || list.size() == 0 || list.get(0) == null) {
                    ErrorCode error = ErrorCode.AD_LOAD_EMPTY;
                    onLoadError(error.errorCode, error.errorMsg);
                    return;
                }
                TTNativeExpressAd ttNativeAd = list.get(0);
                // A new AdCallback is made for each load and carries the model, so the render
                // callbacks can write the size and view into it.
                AdCallback adCallback = new AdCallback();
                adCallback.setAdInfoModel(adInfoModel);
                ttNativeAd.setExpressInteractionListener(adCallback);
                // Load success is not reported here. onLoadSuccess waits for onRenderSuccess, and
                // a render failure becomes onLoadError instead.
                ttNativeAd.render();
                adInfoModel.cacheObject = ttNativeAd;
                adInfoModel.adEvent = adCallback;
            }
        });
    }

    @Override
    public void showAd() {

        // There is nothing to show unless requestAd cached a TTNativeExpressAd; a null cacheObject
        // also fails the instanceof test.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTNativeExpressAd)) {
            return;
        }

        TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) adInfoModel.cacheObject;
        Activity activity = ActionUtils.getCurrentActivity();
        // Without a current activity the method does nothing.
        if (activity != null) {
            ttNativeExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String message) {
                    onAdClose(); // 关闭广告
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
     * Passes SDK express-ad callbacks on to the base event methods. Inside this class, adInfoModel
     * resolves to the model passed through setAdInfoModel, because an inherited field takes
     * precedence over the outer class's field.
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
        public void onRenderFail(View view, String errorMsg, int errorCode) {
            CsjNativeTemplateAd.this.onLoadError(errorCode + "", errorMsg);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The SDK's rendered view is wrapped, so the scaling callback and window listener
            // below act on the wrapper.
            final AllianceTemporaryView temporaryView = new AllianceTemporaryView(ContextUtils.getContext(), view);
            adInfoModel.unionTemplateWidth = width;
            adInfoModel.unionTemplateHeight = height;

            try {
                // 获取EmptyView，用于判断广告是否展示；没有则新建一个并添加进去
                AdEmptyView emptyView = CsjCommonUtils.getEmptyView(temporaryView);
                if (emptyView == null) {
                    emptyView = new AdEmptyView(view.getContext(), temporaryView);
                    temporaryView.addView(emptyView);
                }

                // The callback's a(View) scales the wrapper to the parent's inner width the first
                // time it runs; the other overrides do nothing.
                emptyView.setCallback(new EmptyView.a() {
                    boolean isScale = false;

                    @Override
                    public void a(boolean hasWindowFocus) {
                    }

                    @Override
                    public void a() {
                    }

                    @Override
                    public void b() {
                    }

                    @Override
                    public void a(View view) {

                        // 按父容器宽度缩放模板视图，只执行一次
                        if (!isScale) {
                            TraceAdLogger.debug("###~~~~  begin");
                            try {
                                // A wrapper that is already scaled is left alone. The finally
                                // block sets isScale on every exit, including these early returns,
                                // so only one attempt is ever made, even if the parent has no
                                // width yet.
                                if (temporaryView.getScaleX() != 1 || temporaryView.getScaleY() != 1) {
                                    return;
                                }

                                if (temporaryView.getParent() instanceof ViewGroup) {
                                    ViewGroup parent = (ViewGroup) temporaryView.getParent();
                                    float parentInnerWidth = (float) (parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight());
                                    if (parentInnerWidth <= 0) {
                                        return;
                                    }
                                    if (width <= 0) {
                                        return;
                                    }
                                    // Example: a parent 1000px wide with 50px padding on each side
                                    // has a 900px inner width. If dp2px turns a 360dp template
                                    // into 1080px, the scale is 900/1080 ≈ 0.833.
                                    float scale = parentInnerWidth * 1.0f / DeviceUtils.dp2px(width);
                                    // A pivot at the top-left corner keeps the scaled view
                                    // anchored to the parent's origin instead of shrinking toward
                                    // its center.
                                    temporaryView.setPivotX(0);
                                    temporaryView.setPivotY(0);
                                    temporaryView.setScaleX(scale);
                                    temporaryView.setScaleY(scale);

                                    // Scaling does not change the measured size, so the parent's
                                    // height is set by hand. Continuing the example, a 300dp
                                    // template that is 900px tall becomes 750px, plus the parent's
                                    // top and bottom padding.
                                    int layAdContentHeight = (int) (DeviceUtils.dp2px(height) * scale) + parent.getPaddingTop() + parent.getPaddingBottom();
                                    TraceAdLogger.debug(">>>>>>>   post layAdContentHeight : " + layAdContentHeight);
                                    ViewGroup.LayoutParams params = parent.getLayoutParams();
                                    params.height = layAdContentHeight;
                                    parent.setLayoutParams(params);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                isScale = true;
                            }

                        }
                    }
                });

                emptyView.setNeedCheckingShow(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the wrapper's window is destroyed, the SDK ad cached on the model is destroyed
            // too, if it is still an express ad.
            temporaryView.setOnWindowListener(new SimpleWindowViewListener() {
                @Override
                public void onDestroy() {
                    super.onDestroy();

                    try {
                        TraceAdLogger.debug("穿山甲 模板广告销毁");
                        if (AdCallback.this.adInfoModel.cacheObject == null || !(AdCallback.this.adInfoModel.cacheObject instanceof TTNativeExpressAd)) {
                            return;
                        }
                        TTNativeExpressAd ttNativeExpressAd = (TTNativeExpressAd) AdCallback.this.adInfoModel.cacheObject;
                        ttNativeExpressAd.destroy();
                    } catch (Exception ignored) {
                    }

                }
            });
            // The wrapper is set as the model's view before load success is reported, so it is in
            // place, along with the stored width and height, when onLoadSuccess runs.
            adInfoModel.view = temporaryView;
            CsjNativeTemplateAd.this.onLoadSuccess();
        }
    }
}
