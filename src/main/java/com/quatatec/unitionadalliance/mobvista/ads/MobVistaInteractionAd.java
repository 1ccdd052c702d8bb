/*
 * Preloads and shows a MobVista interstitial through the shared ad flow. requestAd passes the
 * strategy's ad id as unit_id to an MTGInterstitialHandler, stores the handler in
 * adInfoModel.cacheObject and the callback in adInfoModel.adEvent, then preloads; showAd reads the
 * handler back and shows it. Load success and failure, show, click and close are forwarded to the
 * base class, while a show failure is not reported.
 */
package com.quatatec.unitionadalliance.mobvista.ads;

import com.mintegral.msdk.out.InterstitialListener;
import com.mintegral.msdk.out.MTGInterstitialHandler;
import com.quatatec.unitionadalliance.mobvista.MobVistaBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ContextUtils;

import java.util.HashMap;

/**
 * 插屏
 */
public class MobVistaInteractionAd extends MobVistaBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        String adId = adInfoModel.parallelStrategy.adId;
        HashMap<String, Object> hashMap = new HashMap<>();
        // The handler takes its unit id from this map under the unit_id key.
        hashMap.put("unit_id", adId);
        MTGInterstitialHandler mtgInterstitialHandler = new MTGInterstitialHandler(ContextUtils.getContext(), hashMap);
        AdCallBack adCallBack = new AdCallBack();
        adCallBack.setAdInfoModel(adInfoModel);
        mtgInterstitialHandler.setInterstitialListener(adCallBack);
        adInfoModel.adEvent = adCallBack;
        adInfoModel.cacheObject = mtgInterstitialHandler;
        mtgInterstitialHandler.preload();

    }

    @Override
    public void showAd() {
        super.showAd();
        // Shows only when cacheObject holds an interstitial handler; otherwise the call does
        // nothing beyond super.showAd.
        if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof MTGInterstitialHandler) {
            MTGInterstitialHandler mtgInterstitialHandler = (MTGInterstitialHandler) adInfoModel.cacheObject;
            mtgInterstitialHandler.show();
        }
    }

    private class AdCallBack extends BaseAdEvent implements InterstitialListener {

        /**
         * Success is reported as soon as the preload finishes, with no readiness check.
         */
        @Override
        public void onInterstitialLoadSuccess() {
            MobVistaInteractionAd.this.onLoadSuccess();
        }

        @Override
        public void onInterstitialLoadFail(String errorMsg) {
            MobVistaInteractionAd.this.onLoadError(ErrorCode.AD_MGT_LOAD_FAILED.errorCode, errorMsg);
        }

        @Override
        public void onInterstitialShowSuccess() {
            onAdShowExposure();
        }

        @Override
        public void onInterstitialShowFail(String errorMsg) {

        }

        @Override
        public void onInterstitialClosed() {
            onAdClose();
        }

        @Override
        public void onInterstitialAdClick() {
            onAdClick();
        }
    }

}
