/*
 * Counts started activities through the application's lifecycle callbacks and tells listeners when
 * the count leaves or returns to zero. init registers one instance per Application and keeps it in
 * a static; get returns it. Listeners added with addListener are called on each change. Only
 * onActivityStarted and onActivityStopped change state; the other callbacks do nothing.
 */
package com.quatatec.unitionadbusiness.lifecyler;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 以已启动（started 未 stopped）的 Activity 数判断前后台：0 -> 1 为进入前台，1 -> 0 为进入后台
 */
public class ForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Null until init, so get returns null before then.
     */
    private static ForegroundCallbacks sInstance;
    private static Application sApplication;

    /**
     * Copy-on-write, so a listener can be added while listeners are being called without breaking
     * the loop.
     */
    private final List<LifecycleListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Activities started and not yet stopped.
     */
    private int mStartedCount;

    public static ForegroundCallbacks init(Application application) {
        // 每个 Application 登记一次
        if (sInstance == null || sApplication != application) {
            sApplication = application;
            // The new instance counts from 0, so activities already started before init are not
            // counted.
            sInstance = new ForegroundCallbacks();
            application.registerActivityLifecycleCallbacks(sInstance);
        }
        return sInstance;
    }

    public static ForegroundCallbacks get() {
        return sInstance;
    }

    public void addListener(LifecycleListener listener) {
        mListeners.add(listener);
    }

    public boolean isForeground() {
        return mStartedCount > 0;
    }

    public boolean isBackground() {
        // True before any activity has started.
        return mStartedCount <= 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        mStartedCount++;
        // Example: A starts (1, foreground fired), B starts (2, nothing), A stops (1, nothing), B
        // stops (0, background fired).
        if (mStartedCount == 1) {
            for (LifecycleListener listener : mListeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // A stop with no counted start, such as for an activity started before init, is ignored so
        // the count never goes below 0.
        if (mStartedCount <= 0) {
            return;
        }
        mStartedCount--;
        if (mStartedCount == 0) {
            for (LifecycleListener listener : mListeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
