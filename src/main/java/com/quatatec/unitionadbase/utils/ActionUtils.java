/*
 * Tracks the Activity most recently created or resumed through application lifecycle callbacks, so
 * ad code can find a page without holding a Context. It also runs background work on a shared pool
 * and starts ARouter from the stored Application.
 */
package com.quatatec.unitionadbase.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quatatec.unitionadbase.model.AdInfoModel;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 当前 Activity 记录、后台线程池、ARouter 初始化
 */
public class ActionUtils {

    /**
     * A cached pool starts threads on demand and reuses idle ones, so submitted tasks never wait
     * in a queue.
     */
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    /**
     * Held weakly so the tracked Activity can be collected; get may return null before
     * registration or after collection.
     */
    private static WeakReference<Activity> sCurrentActivity = new WeakReference<>(null);

    /**
     * 记录最近创建或恢复的 Activity，销毁时清除
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed Activity is the tracked one, so finishing a page
                // in the back stack keeps the foreground one.
                if (sCurrentActivity.get() == activity) {
                    sCurrentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return sCurrentActivity.get();
    }

    /**
     * 广告所在页面（有 view 时取 view 的 Activity，否则取当前 Activity）是否已不存在或正在结束
     */
    public static boolean isActivityNotExist(AdInfoModel adInfoModel) {
        Activity activity = null;
        // The view's own Activity comes first; with no view, or a view whose Context chain holds
        // no Activity, the current Activity is used.
        if (adInfoModel != null && adInfoModel.view != null) {
            activity = ViewUtils.getActivityFromView(adInfoModel.view);
        }
        if (activity == null) {
            activity = getCurrentActivity();
        }
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static void executor(Runnable runnable) {
        sExecutor.execute(runnable);
    }

    public static void initARouter() {
        // Casts the stored context, so ContextUtils.init must have run first.
        ARouter.init((Application) ContextUtils.getContext());
    }
}
