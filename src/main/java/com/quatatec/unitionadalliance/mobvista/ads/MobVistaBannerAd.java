/*
 * Loads a MobVista banner view and wraps it for display through the shared ad flow. requestAd
 * builds an MTGBannerView for the strategy's ad id, stores it in adInfoModel.cacheObject and the
 * callback in adInfoModel.adEvent, then loads it. On load success the callback wraps the banner in
 * an AllianceTemporaryView, sets that as adInfoModel.view and reports success; destroying the
 * wrapper releases the banner. Flags in the callback let load success, load failure and impression
 * each reach the base class at most once.
 */
package com.quatatec.unitionadalliance.mobvista.ads;

import android.view.ViewGroup;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.quatatec.unitionadalliance.mobvista.MobVistaBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.AllianceTemporaryView;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * banner
 */
public class MobVistaBannerAd extends MobVistaBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        String adId = adInfoModel.parallelStrategy.adId;
        MTGBannerView mtgBannerView = new MTGBannerView(ContextUtils.getContext());
        // Builds the banner with size arguments (3, 320, 50), an empty placement id and the
        // strategy's ad id as unit id.
        mtgBannerView.init(new BannerSize(3, 320, 50), "", adId);
        mtgBannerView.setAllowShowCloseBtn(false);
        mtgBannerView.setRefreshTime(0);

        AdCallback adCallback = new AdCallback();
        adCallback.setAdInfoModel(adInfoModel);
        mtgBannerView.setBannerAdListener(adCallback);
        // cacheObject must hold the banner before load, since onLoadSuccessed reads it back from
        // there.
        adInfoModel.cacheObject = mtgBannerView;
        adInfoModel.adEvent = adCallback;
        mtgBannerView.load();
    }


    @Override
    public void showAd() {
        super.showAd();
    }

    private class AdCallback extends BaseAdEvent implements BannerAdListener {

        /**
         * Each flag turns true after its first delivery, making later duplicate callbacks no-ops.
         */
        private boolean singleControlReceive = false;
        private boolean singleControlExposure = false;
        private boolean singleControlError = false;

        @Override
        public void onLoadFailed(String errorMsg) {
            if (!singleControlError) {
                MobVistaBannerAd.this.onLoadError(ErrorCode.AD_MGT_LOAD_FAILED.errorCode, errorMsg);
                singleControlError = true;
            }
        }

        @Override
        public void showFullScreen() {

        }

        @Override
        public void closeFullScreen() {

        }

        @Override
        public void onLoadSuccessed() {
            if (!singleControlReceive) {
                // When cacheObject is not a banner, no success is reported, yet the flag is still
                // set, so a later success callback is ignored too.
                if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof MTGBannerView) {
                    MTGBannerView mtgBannerView = (MTGBannerView) adInfoModel.cacheObject;
                    AllianceTemporaryView temporaryView = new AllianceTemporaryView(ContextUtils.getContext(), mtgBannerView);
                    // The wrapper fills the parent's width and is 65 dp tall.
                    temporaryView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtils.dp2px(65)));
                    temporaryView.setOnWindowListener(new SimpleWindowViewListener() {
                        @Override
                        public void onDestroy() {
                            super.onDestroy();
                            try {
                                TraceAdLogger.debug("MobVista 横幅广告销毁");
                                // Releases the banner held in cacheObject once the wrapper is
                                // destroyed; exceptions during release are ignored.
                                if (null != adInfoModel.cacheObject && adInfoModel.cacheObject instanceof MTGBannerView) {
                                    MTGBannerView bannerView = (MTGBannerView) adInfoModel.cacheObject;
                                    bannerView.release();
                                }
                            } catch (Exception ignored) { }
                        }
                    });
                    adInfoModel.view = temporaryView;


                    MobVistaBannerAd.this.onLoadSuccess();
                }
                singleControlReceive = true;
            }
        }

        @Override
        public void onLogImpression() {
            if (!singleControlExposure) {
                onAdShowExposure();
                singleControlExposure = true;
            }
        }

        /**
         * Clicks and closes are forwarded every time, with no once-only flag.
         */
        @Override
        public void onClick() {
            onAdClick();
        }

        @Override
        public void onLeaveApp() {

        }

        @Override
        public void onCloseBanner() {
            onAdClose();
        }
    }
}
