/*
 * Loads a splash ad through the openadsdk TTAdNative API and later shows it inside the host splash
 * screen. requestAd builds an AdSlot from the parallel strategy's ad id and loads it with a 3000
 * ms timeout. On success it parks the TTSplashAd in adInfoModel.cacheObject, which showAd reads
 * back, so showAd does nothing until a load has succeeded. showAd attaches interaction callbacks,
 * then hands the splash view to the AdSplashService found through ARouter. A per-show isPause
 * flag, kept up to date by LifeCycleManager callbacks, decides whether skip, time-over or the 5
 * second auto-close may close the ad.
 */
package com.quatatec.unitionadalliance.chuanshanjia.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.MainThread;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.quatatec.unitionadalliance.chuanshanjia.CsjBaseAd;
import com.quatatec.unitionadalliance.chuanshanjia.utils.CsjCommonUtils;
import com.quatatec.unitionadbase.impl.SimpleAdCallback;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.provider.AdSplashService;
import com.quatatec.unitionadbase.provider.LifeCycleManager;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ViewUtils;

/**
 * 穿山甲开屏
 **/
public class CsjSplashAd extends CsjBaseAd {

    @Override
    public void requestAd() {
        super.requestAd();

        // With no current activity the request ends here, and neither onLoadSuccess nor
        // onLoadError is called.
        Activity activity = ActionUtils.getCurrentActivity();
        if (activity != null) {
            String adId = adInfoModel.parallelStrategy.adId;
            AdSlot.Builder adSlotBuilder = new AdSlot.Builder()
                    .setCodeId(adId) //广告位id
                    .setSupportDeepLink(true)
                    .setExpressViewAcceptedSize(720, 1080)//期望模板广告view的大小，单位dp
                    .setImageAcceptedSize(720, 1280);//期望个性化模板广告view的大小,单位px
            // 穿山甲adLoadSeq模式 （接口如果返回adLoadSeq 和  primeRit字段 则走adLoadSeq模式）
            CsjCommonUtils.buildAdLoadSeqAndPrimeRit(adSlotBuilder, adInfoModel);
            AdSlot adSlot = adSlotBuilder.build();

            // A native loader is created per request from the current activity. The last argument
            // of loadSplashAd, 3000, is the load timeout in milliseconds, and running out is
            // reported through onTimeout.
            TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(activity);
            ttAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @MainThread
                @Override
                public void onError(int code, String message) {
                    // The SDK's integer code is forwarded as a string, so 5 becomes "5".
                    onLoadError(code + "", message);
                }

                @MainThread
                @Override
                public void onTimeout() {
                    onLoadError(ErrorCode.AD_REQUEST_CSJ_SPLASH_TIME_OUT.errorCode, ErrorCode.AD_REQUEST_CSJ_SPLASH_TIME_OUT.errorMsg);
                }

                // 渲染开屏
                @MainThread
                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad counts as an empty fill, not as a success.
                    if (ad == null) {
                        onLoadError(ErrorCode.AD_LOAD_EMPTY.errorCode, ErrorCode.AD_LOAD_EMPTY.errorMsg);
                        return;
                    }
                    // The loaded ad is stored on the shared model, where showAd looks for it.
                    adInfoModel.cacheObject = ad;
                    onLoadSuccess();
                }
            }, 3000);
        }
    }

    @Override
    public void showAd() {
        super.showAd();

        // Nothing is shown when no splash ad was cached, for example after a failed or unfinished
        // load.
        if (adInfoModel.cacheObject == null || !(adInfoModel.cacheObject instanceof TTSplashAd))
            return;

        TTSplashAd ad = (TTSplashAd) adInfoModel.cacheObject;
        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {

            // True while the activity holding the ad view is paused. While it is set, skip,
            // time-over and the delayed close do not close the ad.
            private boolean isPause;

            // 记录广告所在页面是否离开前台
            private LifeCycleManager.OnLifeCycleCallback onLifeCycleCallback = new LifeCycleManager.OnLifeCycleCallback() {

                @Override
                public void onResume(Activity activity) {

                    try {
                        View adView = adInfoModel.view;
                        if (adView == null)
                            return;
                        // The event's activity is compared by identity with the activity owning
                        // the ad view, so pauses and resumes of other activities leave the flag
                        // unchanged.
                        Activity adViewActivity = ViewUtils.getActivityFromView(adView);
                        if (adViewActivity == activity && isPause) {
                            isPause = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPause(Activity activity) {
                    try {
                        View adView = adInfoModel.view;
                        if (adView == null)
                            return;
                        Activity adViewActivity = ViewUtils.getActivityFromView(adView);
                        if (adViewActivity == activity) {
                            isPause = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onDestroy(Activity activity) {
                    try {
                        // This unregisters on the first destroy event of any activity, because the
                        // activity is not compared here.
                        if (onLifeCycleCallback != null) {
                            LifeCycleManager.getInstance().unRegisterLifeCycleCallback(onLifeCycleCallback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

            @Override
            public void onAdClicked(View view, int type) {
                onAdClick();
            }

            @Override
            public void onAdShow(View view, int type) {
                onAdShowExposure();

                // Lifecycle tracking starts only at exposure, so pauses before the ad is shown are
                // not recorded.
                LifeCycleManager.getInstance().registerLifeCycleCallback(onLifeCycleCallback);

                // The check runs on the main looper 5000 ms after exposure. If the user leaves at
                // 2 s and is still away at 5 s, isPause is true and nothing closes. If the user is
                // back by 5 s, onAdClose runs.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        // 这样处理：默认广告能够显示5秒钟，播放完成之后自动跳转，如果被打开过外部浏览器，则回到应用不再自动跳转
                        if (!isPause) {
                            onAdClose();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, 5000);

            }

            @Override
            public void onAdSkip() {
                // Skip and time-over close the ad only while the host activity is in the
                // foreground; while it is paused the event is ignored.
                if (!isPause) {
                    onAdClose();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (!isPause) {
                    onAdClose();
                }
            }
        });

        View adView = ad.getSplashView();
        // If the splash service is not found, or the activity is null or finishing, the view is
        // never bound and nothing is displayed.
        AdSplashService adScheduler = ARouter.getInstance().navigation(AdSplashService.class);
        Activity activity = ActionUtils.getCurrentActivity();
        if (adScheduler != null && activity != null && !activity.isFinishing()) {
            adScheduler.initView(activity);
            // The callback carries the model and the business callback, and it is also kept on the
            // model as adEvent.
            SimpleAdCallback adCallback = new SimpleAdCallback();
            adCallback.setExtraInfo(adInfoModel, adBusinessCallback);
            adScheduler.bindView(adView, adInfoModel, adCallback);
            adInfoModel.adEvent = adCallback;
        }
    }
}
