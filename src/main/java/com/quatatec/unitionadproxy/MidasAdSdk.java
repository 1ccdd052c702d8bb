/*
 * Public entry point of the ad SDK. init must run first: it stores the config globally, then in
 * turn sets up statistics, registers plugins and lifecycle callbacks, starts plugin
 * pre-initialisation, fetches the shared configuration and sets up ARouter and toast styling,
 * logging each stage's elapsed time. loadAd, preLoad and askReadyStatus all go through
 * AdStrategyProvider.go, the last two as preloads. askReadyStatus answers from AdCacheProvider
 * when an ad is cached, otherwise it starts a preload and reports its outcome once, or false after
 * 20 seconds. The remaining methods return a draw-feed fragment, register a listener and open a
 * web page through ARouter.
 */
package com.quatatec.unitionadproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatatec.unitionadalliance.kuaishou.drawfeed.DrawFeedFragment;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.base.BaseDrawFeedFragment;
import com.quatatec.unitionadbase.config.AdConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.impl.AdStatusListener;
import com.quatatec.unitionadbase.impl.IUnitaryListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.provider.UnitaryProvider;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.StatisticUtils;
import com.quatatec.unitionadbase.widget.logviewer.FloatingLogcatService;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbase.widget.toast.ToastUtils;
import com.quatatec.unitionadbusiness.lifecyler.LifecycleHelper;
import com.quatatec.unitionadbusiness.provider.AdCacheProvider;
import com.quatatec.unitionadbusiness.provider.AdStrategyProvider;
import com.quatatec.unitionadbusiness.provider.AlliancePluginProvider;
import com.quatatec.unitionadbusiness.provider.ApiProvider;
import com.quatatec.unitionadbusiness.utils.AdBusinessUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class MidasAdSdk {
    /**
     * MidasAd 初始化
     */
    public static void init(Application application, AdConfig config) {
        // Null arguments make init return without setting anything up.
        if (application == null || config == null) {
            return;
        }
        try {
            ContextUtils.init(application);
            // preInit reads GlobalConstants.sAdConfig for its entrust map, so the config is stored
            // before that stage runs.
            GlobalConstants.sAdConfig = config;
            FloatingLogcatService.launch(application);
            TraceAdLogger.debug("初始化开始");
            long startTime = System.currentTimeMillis();

            //牛数初始化
            StatisticUtils.init(application, config.getChannel(), config.getProductId(), config.getServerUrl(), config.getBusinessUrl());

            TraceAdLogger.debug("时间计算  牛数初始化:" + (System.currentTimeMillis() - startTime));
            // startTime is reset after each stage so each log shows only that stage's time in
            // milliseconds.
            startTime = System.currentTimeMillis();
            //注册Plugin加载类
            AlliancePluginProvider.getsInstance().init();
            //注册Activity生命周期监听
            LifecycleHelper.registerActivityLifecycle(application);
            TraceAdLogger.debug("时间计算  联盟插件、生命周期注册:" + (System.currentTimeMillis() - startTime));
            startTime = System.currentTimeMillis();

            //各联盟插件提前初始化
            AdBusinessUtils.preInit();
            TraceAdLogger.debug("时间计算  各联盟提前初始化:" + (System.currentTimeMillis() - startTime));
            startTime = System.currentTimeMillis();
            //获取统一配置
            ApiProvider.obtainConfigurationConfig();
            TraceAdLogger.debug("时间计算  获取统一配置:" + (System.currentTimeMillis() - startTime));

            //注册ARouterSdk
            ActionUtils.initARouter();
            ToastUtils.ToastConfig toastConfig = ToastUtils
                    .ToastConfig
                    .create()
                    .setsCustomView(R.layout.tv_corner_toast, android.R.id.message)
                    .setsGravity(Gravity.CENTER, 0, 0);
            ToastUtils.init(toastConfig);
        } catch (Exception e) {
            // An exception in any stage skips every later stage, and the failure is only logged.
            TraceAdLogger.debug("midas初始化异常:" + e.getMessage());
        }
    }

    /**
     * 开始加载广告
     *
     * @param positionId       广告位Id
     * @param absAdCallBack 广告业务回调监听
     */
    public static void loadAd(final String positionId, AbsAdBusinessCallback absAdCallBack) {
        // Passes false as the preload flag and hands the caller's callback through.
        AdStrategyProvider.getInstance().go(false, positionId, absAdCallBack);
    }

    /**
     * 预加载广告 不会主动调用回调方法
     *
     * @param positionId 广告位Id
     */
    public static void preLoad(final String positionId) {
        // Without a current activity the preload is dropped silently.
        if (ActionUtils.getCurrentActivity() == null) {
            return;
        }
        AdStrategyProvider.getInstance().go(true, positionId, null);
    }

    /**
     * @param positionId      广告位id
     * @param adStatusListener 是否成功的回调
     */
    public static void askReadyStatus(final String positionId, AdStatusListener adStatusListener) {
        if (ActionUtils.getCurrentActivity() == null) {
            return;
        }
        // A cached ad answers true at once, with no request and no timeout.
        final AdInfoModel adInfoModel = AdCacheProvider.getInstance().obtainAdInfoFromCache(positionId);
        //当前缓存中含有，直接回调
        if (adInfoModel != null) {
            if (adStatusListener != null) {
                adStatusListener.callback(true);
            }
        } else {//否则进行请求 请求完毕后对回调进行判断
            AbsAdBusinessCallback adBusinessCallback = new AbsAdBusinessCallback() {
                //防止多次回调
                private boolean hasCalledBack;

                @Override
                public void onAdLoaded(AdInfoModel adInfoModel) {
                    super.onAdLoaded(adInfoModel);
                    // The hasCalledBack flag lets only the first of load or error reach the
                    // listener.
                    if (adStatusListener != null && !hasCalledBack) {
                        adStatusListener.callback(true);
                        hasCalledBack = true;
                    }

                }

                @Override
                public void onAdLoadError(String errorTag, String errorText) {
                    super.onAdLoadError(errorTag, errorText);
                    if (adStatusListener != null && !hasCalledBack) {
                        adStatusListener.callback(false);
                        hasCalledBack = true;
                    }
                }

            };
            //20s内未回调则按失败回调
            long timeOut = 20L;
            // The emitter never emits or completes, so the stream always ends through the timeout.
            // subscribeOn runs go on the main thread.
            Observable.create(emitter -> {
                AdStrategyProvider.getInstance().go(true, positionId, adBusinessCallback);
            }).subscribeOn(AndroidSchedulers.mainThread())
                    .timeout(timeOut, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Object>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Object o) {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The timeout error arrives here after 20 seconds; if the load already
                            // reported, hasCalledBack suppresses this false answer.
                            adBusinessCallback.onAdLoadError("", "");
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
        }
    }

    /**
     * 获取信息流 返回一个 BaseDrawFeedFragment
     *
     * @return BaseDrawFeedFragment
     */
    public static BaseDrawFeedFragment getDrawFeedFragment() {
        // Each call creates a new fragment instance.
        return new DrawFeedFragment();
    }

    /**
     * 注册定制化监听
     */
    public static void registerUnitaryListener(IUnitaryListener listener) {
        UnitaryProvider.getInstance().setUnitaryListener(listener);
    }

    /**
     * 打开网页 内部使用WebView,传入url即可
     */
    public static void openWebView(String url) {
        Activity currentActivity = ActionUtils.getCurrentActivity();

        // Falls back to the application context when no activity is current.
        Context context = currentActivity != null ? currentActivity : ContextUtils.getContext();
        ARouter.getInstance().
                build("/midas/WebPageActivity")
                .withString("webview_extra_url", url)
                .navigation(context);
    }
}
