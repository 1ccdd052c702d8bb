/*
 * Loads a GDT unified banner and exposes it as a wrapped view instead of showing it directly.
 * requestAd creates the UnifiedBannerView, starts the load and stores the view in
 * adInfoModel.cacheObject. When the SDK reports a received ad, AdCallback wraps that view in an
 * AllianceTemporaryView, puts it in adInfoModel.view and reports success. The wrapper's destroy
 * hook destroys the banner, and showAd adds nothing to the base behavior.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.widget.AllianceTemporaryView;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 页面描述:广点通横幅广告的介入
 */
public class YlhBannerAd extends YlhBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();

        // Without a current activity no banner is created and nothing is reported.
        Activity activity = ActionUtils.getCurrentActivity();
        String adId = adInfoModel.parallelStrategy.adId;
        if (activity != null) {
            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            UnifiedBannerView bannerAD = new UnifiedBannerView(activity, adId, adCallback);
            // The refresh value is set before loadAD so that it applies to this load.
            bannerAD.setRefresh(0);
            bannerAD.loadAD();
            // onADReceive finds the banner through cacheObject, so that lookup depends on this
            // assignment having run.
            adInfoModel.cacheObject = bannerAD;
            adInfoModel.adEvent = adCallback;
        }
    }

    @Override
    public void showAd() {
        super.showAd();

    }

    /**
     * Receive, exposure and error each have their own flag, so if the SDK fires one of them again,
     * success, error or exposure is still reported only once.
     */
    private class AdCallback extends BaseAdEvent implements UnifiedBannerADListener {

        private boolean singleControlReceive = false;
        private boolean singleControlExposure = false;
        private boolean singleControlError = false;

        @Override
        public void onNoAD(AdError adError) {
            if (!singleControlError) {
                YlhBannerAd.this.onLoadError(adError.getErrorCode() + "", adError.getErrorMsg());
                singleControlError = true;
            }
        }

        @Override
        public void onADReceive() {
            if (!singleControlReceive) {
                // The flag below is set even when this check fails; in that case no success is
                // ever reported for this load.
                if (adInfoModel != null && adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof UnifiedBannerView) {
                    TraceAdLogger.debug("优量汇   Banner onADReceive");
                    UnifiedBannerView bannerView = (UnifiedBannerView) adInfoModel.cacheObject;

                    // The banner is wrapped so that destroying the wrapper's window view also
                    // destroys the SDK banner, through the listener below.
                    AllianceTemporaryView temporaryView = new AllianceTemporaryView(ContextUtils.getContext(), bannerView);
                    temporaryView.setOnWindowListener(new SimpleWindowViewListener() {
                        @Override
                        public void onDestroy() {
                            super.onDestroy();
                            try {
                                TraceAdLogger.debug("优量汇 横幅广告销毁");
                                // Reads cacheObject at destroy time instead of capturing
                                // bannerView, so it destroys whatever banner is stored at that
                                // moment.
                                if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof UnifiedBannerView) {
                                    UnifiedBannerView bannerAD = (UnifiedBannerView) adInfoModel.cacheObject;

                                    bannerAD.destroy();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    adInfoModel.view = temporaryView;
                    YlhBannerAd.this.onLoadSuccess();
                }
                singleControlReceive = true;
            }
        }

        @Override
        public void onADExposure() {
            if (!singleControlExposure) {
                onAdShowExposure();
                singleControlExposure = true;
            }

        }

        @Override
        public void onADClosed() {
            onAdClose();
        }

        @Override
        public void onADClicked() {
            onAdClick();
        }

        @Override
        public void onADLeftApplication() {

        }

        @Override
        public void onADOpenOverlay() {

        }

        @Override
        public void onADCloseOverlay() {

        }
    }
}
