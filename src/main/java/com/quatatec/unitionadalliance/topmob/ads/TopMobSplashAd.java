/*
 * Loads a splash ad from the Meishu SDK and later shows it in a black FrameLayout that is handed
 * to the AdSplashService found through ARouter. requestAd only loads the ad. The inner AdCallback
 * stores the loaded ISplashAd in adInfoModel.cacheObject, and showAd reads it back, so showAd
 * shows nothing until onAdLoaded has run. The same AdCallback reports exposure at most once. It
 * also tracks whether the activity that owns adInfoModel.view is paused, so a close that arrives
 * during a pause is reported only after that activity resumes.
 */
package com.quatatec.unitionadalliance.topmob.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.meishu.sdk.core.ad.splash.ISplashAd;
import com.meishu.sdk.core.ad.splash.SplashAdListener;
import com.meishu.sdk.core.ad.splash.SplashAdLoader;
import com.quatatec.unitionadalliance.topmob.TopMobBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleAdCallback;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.provider.AdSplashService;
import com.quatatec.unitionadbase.provider.LifeCycleManager;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ViewUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class TopMobSplashAd extends TopMobBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();

        String adId = adInfoModel.parallelStrategy.adId;
        // The loader needs an Activity; with no current activity nothing is requested and no
        // success or error is reported from here.
        Activity activity = ActionUtils.getCurrentActivity();
        if (activity != null) {

            AdCallback adCallback = new AdCallback();
            adCallback.setAdInfoModel(adInfoModel);
            SplashAdLoader splashAdLoader =
                    new SplashAdLoader(activity, adId, adCallback, 3000);
            // Keeps the callback on adInfoModel next to the ad; the exposure and pause flags live
            // in this one instance.
            adInfoModel.adEvent = adCallback;
            // Loads without displaying; the ad appears only in showAd, which uses what onAdLoaded
            // put in cacheObject.
            splashAdLoader.loadAdOnly();
        }
    }

    @Override
    public void showAd() {
        super.showAd();

        // cacheObject is filled only by onAdLoaded, so if the load failed or has not finished yet,
        // showAd returns without showing anything.
        if (adInfoModel.cacheObject != null && adInfoModel.cacheObject instanceof ISplashAd) {
            final ISplashAd splashAd = (ISplashAd) adInfoModel.cacheObject;
            AdSplashService adScheduler = ARouter.getInstance().navigation(AdSplashService.class);
            final Activity activity = ActionUtils.getCurrentActivity();
            // The splash service must be found, an activity must be current, and it must not be
            // finishing; if any of these fails, nothing is shown.
            if (adScheduler != null && activity != null && !activity.isFinishing()) {

                final FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setBackgroundColor(Color.BLACK);

                adScheduler.initView(activity);
                SimpleAdCallback simpleAdCallback = new SimpleAdCallback();
                simpleAdCallback.setExtraInfo(adInfoModel, adBusinessCallback);
                // The container goes to the splash service with a SimpleAdCallback that carries
                // adInfoModel and adBusinessCallback; the ad is put into it only after this call.
                adScheduler.bindView(frameLayout, adInfoModel, simpleAdCallback);
                // isAttachedToWindow exists only from API 19 (KITKAT), so older devices skip the
                // attach check and show at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (frameLayout.isAttachedToWindow()) {
                        TraceAdLogger.debug("topmob splash isAttachedToWindow");
                        splashAd.showAd(frameLayout);
                    } else {
                        TraceAdLogger.debug("topmob splash post runnable");
                        // If bindView has not attached the container yet, View.post queues the
                        // show until the view is attached and its message queue runs.
                        frameLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                splashAd.showAd(frameLayout);
                            }
                        });
                    }
                } else {
                    splashAd.showAd(frameLayout);
                }
            }
        }
    }

    private class AdCallback extends BaseAdEvent implements SplashAdListener {

        private boolean isExposure; //保证曝光只上报一次
        /**
         * True while the activity holding adInfoModel.view is paused. While it is set, onAdClosed
         * reports nothing, and a close then is reported when the activity resumes.
         */
        private boolean isPause;
        /**
         * Set when onAdClosed arrives during a pause; onResume of the ad's activity clears it and
         * reports that close once.
         */
        private boolean isClosePending;

        /**
         * Registered in onAdPresent. onResume and onPause act only when the event's activity is
         * the one that holds adInfoModel.view, and do nothing while that view is null; onDestroy
         * unregisters this callback.
         */
        private LifeCycleManager.OnLifeCycleCallback onLifeCycleCallback = new LifeCycleManager.OnLifeCycleCallback() {
            @Override
            public void onResume(Activity activity) {
                try {
                    if (adInfoModel.view != null) {
                        View adView = adInfoModel.view;
                        Activity adViewActivity = ViewUtils.getActivityFromView(adView);
                        if (activity == adViewActivity) {
                            // Example: the ad's activity is paused (isPause becomes true) and the
                            // splash closes meanwhile (isClosePending becomes true); on resume
                            // both flags are cleared and onAdClose runs exactly once.
                            if (isPause) {
                                isPause = false;
                                if (isClosePending) {
                                    isClosePending = false;
                                    onAdClose();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPause(Activity activity) {
                try {
                    if (adInfoModel.view != null) {
                        View adView = adInfoModel.view;
                        Activity adViewActivity = ViewUtils.getActivityFromView(adView);
                        if (activity == adViewActivity) {
                            isPause = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDestroy(Activity activity) {
                try {
                    if (onLifeCycleCallback != null)
                        LifeCycleManager.getInstance().unRegisterLifeCycleCallback(onLifeCycleCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public void onAdPresent(ISplashAd iSplashAd) {
            // Lifecycle tracking starts once the ad is presented.
            LifeCycleManager.getInstance().registerLifeCycleCallback(onLifeCycleCallback);
            // Both onAdPresent and onAdExposure may report exposure; whichever runs first reports
            // it, and isExposure silences the other.
            if (!isExposure) {
                AdCallback.super.onAdShowExposure();
                isExposure = true;
            }
        }

        @Override
        public void onAdLoaded(ISplashAd iSplashAd) {
            // Storing the ad here is what lets showAd find it; requestAd never sets cacheObject
            // itself.
            adInfoModel.cacheObject = iSplashAd;
            TopMobSplashAd.this.onLoadSuccess();
        }

        @Override
        public void onAdTick(long millisUntilFinished) {

        }

        @Override
        public void onAdClosed() {

            // A close during a pause is deferred rather than dropped; onResume reports it.
            if (!isPause) {
                onAdClose();
            } else {
                isClosePending = true;
            }
        }

        @Override
        public void onAdSkip(ISplashAd iSplashAd) {

        }

        @Override
        public void onAdExposure() {
            if (!isExposure) {
                AdCallback.super.onAdShowExposure();
                isExposure = true;
            }
        }

        @Override
        public void onAdTimeOver(ISplashAd iSplashAd) {

        }

        @Override
        public void onAdError() {
            // This callback carries no SDK error details, so every load failure is reported with
            // the same TopMob error code.
            ErrorCode errorCode = ErrorCode.AD_TOP_MOB_LOAD_FAILED;
            TopMobSplashAd.this.onLoadError(errorCode.errorCode, errorCode.errorMsg);
        }
    }
}
