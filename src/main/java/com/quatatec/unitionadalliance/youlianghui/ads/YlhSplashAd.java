/*
 * Fetches a splash ad with SplashAD without showing it, then shows it inside a FrameLayout that an
 * AdSplashService, obtained through ARouter, binds into the current activity. requestAd stores the
 * SplashAD and its AdCallBack on adInfoModel, and showAd reads them back. AdCallBack passes SDK
 * events on to the base hooks. When the ad is presented, it registers a lifecycle callback that
 * tracks whether the activity holding adInfoModel.view is paused, so a dismissal during a pause is
 * reported only after resume.
 */
package com.quatatec.unitionadalliance.youlianghui.ads;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.quatatec.unitionadalliance.youlianghui.YlhBaseAd;
import com.quatatec.unitionadbase.base.BaseAdEvent;
import com.quatatec.unitionadbase.impl.SimpleAdCallback;
import com.quatatec.unitionadbase.provider.AdSplashService;
import com.quatatec.unitionadbase.provider.LifeCycleManager;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ViewUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * Description :优量汇 开屏
 *
 */
public class YlhSplashAd extends YlhBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();
        Activity activity = ActionUtils.getCurrentActivity();
        String currentPID = adInfoModel.parallelStrategy.adId;
        if (activity != null) {
            AdCallBack adCallBack = new AdCallBack();
            adCallBack.setAdInfoModel(adInfoModel);
            SplashAD splashAD = new SplashAD(activity, (View) null, currentPID, adCallBack, 0);
            // fetchAdOnly loads without displaying. Display happens in showAd through
            // showAd(container).
            splashAD.fetchAdOnly();
            adInfoModel.cacheObject = splashAD;

            adInfoModel.adEvent = adCallBack;
        }
    }

    @Override
    public void showAd() {
        super.showAd();
        if (adInfoModel.cacheObject == null) {
            return;
        }
        if (!(adInfoModel.cacheObject instanceof SplashAD)) {
            return;
        }
        SplashAD splashAD = (SplashAD) adInfoModel.cacheObject;
        AdSplashService adScheduler = ARouter.getInstance().navigation(AdSplashService.class);
        Activity currentActivity = ActionUtils.getCurrentActivity();
        if (adScheduler != null && currentActivity != null && !currentActivity.isFinishing()) {
            FrameLayout frameLayout = new FrameLayout(currentActivity);
            adScheduler.initView(currentActivity);
            SimpleAdCallback simpleAdCallback = new SimpleAdCallback();
            simpleAdCallback.setExtraInfo(adInfoModel, adBusinessCallback);
            // The service binds the FrameLayout first, and the SDK then draws the splash into that
            // same container.
            adScheduler.bindView(frameLayout, adInfoModel, simpleAdCallback);

            // isAttachedToWindow needs API 19. A detached container defers showAd with post, which
            // View holds until the view is attached. Below API 19 it is shown immediately.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (frameLayout.isAttachedToWindow()) {
                    TraceAdLogger.debug("ylh splash isAttachedToWindow");
                    splashAD.showAd(frameLayout);
                } else {
                    TraceAdLogger.debug("ylh splash post runnable");
                    frameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            splashAD.showAd(frameLayout);
                        }
                    });
                }
            } else {
                splashAD.showAd(frameLayout);
            }
        }
    }

    private class AdCallBack extends BaseAdEvent implements SplashADListener {
        /**
         * Set only for the activity that holds adInfoModel.view, and cleared when that same
         * activity resumes.
         */
        private boolean isPause;
        /**
         * A dismiss that came while the activity was paused, to be reported when it resumes.
         */
        private boolean isDismissPending;

        @Override
        public void onADDismissed() {
            // A dismiss that arrives while that activity is paused is held until it resumes.
            if (isPause) {
                isDismissPending = true;
                return;
            }
            onAdClose();
        }

        @Override
        public void onNoAD(AdError adError) {
            YlhSplashAd.this.onLoadError(adError.getErrorCode() + "", adError.getErrorMsg());
        }

        @Override
        public void onADPresent() {
            // Pause tracking starts only once the ad is on screen. Dismissals before this point
            // are reported at once.
            LifeCycleManager.getInstance().registerLifeCycleCallback(onLifeCycleCallback);

        }

        @Override
        public void onADClicked() {
            onAdClick();
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            TraceAdLogger.debug(" ylhSplash 倒计时时间:" + millisUntilFinished);
        }

        @Override
        public void onADExposure() {
            onAdShowExposure();
        }

        @Override
        public void onADLoaded(long expireTimestamp) {
            YlhSplashAd.this.onLoadSuccess();
        }

        private LifeCycleManager.OnLifeCycleCallback onLifeCycleCallback = new LifeCycleManager.OnLifeCycleCallback() {
            @Override
            public void onResume(Activity activity) {
                try {
                    // If the model has no view yet, resume and pause events are ignored and
                    // nothing is tracked.
                    View view = adInfoModel.view;
                    if (view != null) {
                        Activity splashActivity = ViewUtils.getActivityFromView(view);
                        // A resume matters only when it is for the splash's own activity and a
                        // pause was recorded. A pending dismiss is then reported once and cleared.
                        if (splashActivity == activity && isPause) {
                            isPause = false;
                            if (isDismissPending) {
                                isDismissPending = false;
                                onAdClose();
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
                    View view = adInfoModel.view;
                    if (view != null) {
                        Activity splashActivity = ViewUtils.getActivityFromView(view);
                        if (splashActivity == activity) {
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
                    // Unregisters on the destroy of any activity, without comparing it with the
                    // splash's activity.
                    if (onLifeCycleCallback != null) {
                        LifeCycleManager.getInstance().unRegisterLifeCycleCallback(onLifeCycleCallback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }
}
