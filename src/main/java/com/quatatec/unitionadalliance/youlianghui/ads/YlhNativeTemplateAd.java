/*
 * Loads one GDT native express (template) ad, renders it, and exposes the rendered view, wrapped
 * in an AllianceTemporaryView, through adInfoModel.view. The steps are chained through AdCallback.
 * loadAD(1) leads to onADLoaded, which takes the first view, calls render and stores the view in
 * cacheObject. onRenderSuccess then wraps the view and reports success, while onRenderFail, an
 * empty list or onNoAD report an error. Load success is therefore reported only after rendering,
 * and the wrapper's destroy hook destroys the view held in cacheObject.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.AllianceTemporaryView;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.util.List;

/**
 * 广点通模板信息流的介入
 */
public class YlhNativeTemplateAd extends YlhBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();

        // With no current activity no ad is requested and nothing is reported.
        Activity activity = ActionUtils.getCurrentActivity();
        String adId = adInfoModel.parallelStrategy.adId;
        if (activity != null) {
            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            // FULL_WIDTH with AUTO_HEIGHT lets the template span the full width and size its own
            // height.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(activity, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), adId, adCallback);

            // 视频广告的自动播放设置，需在loadAD之前调用
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(1)
                    .setAutoPlayMuted(true)
                    .build());
            nativeExpressAD.setMaxVideoDuration(30);

            nativeExpressAD.setVideoPlayPolicy(1);

            // 只拉取一条广告
            nativeExpressAD.loadAD(1);

            // cacheObject is left unset here; onADLoaded fills it with the loaded view.
            adInfoModel.adEvent = adCallback;
        }
    }

    private class AdCallback extends BaseAdEvent implements NativeExpressAD.NativeExpressADListener {

        @Override
        public void onNoAD(AdError adError) {
            YlhNativeTemplateAd.this.onLoadError(adError.getErrorCode() + "", adError.getErrorMsg());

        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // The SDK gives no error object for a render failure, so the shared render-failed code
            // is reported instead.
            ErrorCode errorCode = ErrorCode.AD_RENDER_FAILED;
            YlhNativeTemplateAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            // Wraps the rendered view; its destroy hook later reads cacheObject, which onADLoaded
            // set to this same view, and destroys it.
            AllianceTemporaryView allianceTemporaryView = new AllianceTemporaryView(ContextUtils.getContext(), nativeExpressADView);
            allianceTemporaryView.setOnWindowListener(new SimpleWindowViewListener() {
                @Override
                public void onDestroy() {
                    super.onDestroy();
                    try {
                        TraceAdLogger.debug("优量汇 模板广告销毁");
                        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof NativeExpressADView) {
                            NativeExpressADView adView = (NativeExpressADView) adInfoModel.cacheObject;
                            adView.destroy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            if (adInfoModel != null) {
                adInfoModel.view = allianceTemporaryView;
            }
            YlhNativeTemplateAd.this.onLoadSuccess();
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // Example: an empty list, or a list whose first entry is null, is reported as
            // AD_LOAD_EMPTY and nothing is rendered; only the first entry is ever used.
            if (list == null || list.size() == 0 || list.get(0) == null) {
                ErrorCode errorCode = ErrorCode.AD_LOAD_EMPTY;
                YlhNativeTemplateAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
                return;
            }
            NativeExpressADView adView = list.get(0);
            // render leads to onRenderSuccess or onRenderFail, and that result decides whether
            // this load counts as a success.
            adView.render();
            adInfoModel.cacheObject = adView;
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            // Exposure and click are passed straight through, with no once-only flag like the
            // banner adapter's.
            onAdShowExposure();
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            onAdClick();
        }


        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            onAdClose();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        }
    }
}
