/*
 * Keeps a process-wide list of lifecycle callbacks and passes each Activity resume, pause or
 * destroy to them in registration order. Registration ignores null and duplicates.
 */
package com.quatatec.unitionadbase.provider;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 Activity 的 resume / pause / destroy 转发给登记的回调
 */
public class LifeCycleManager {

    public interface OnLifeCycleCallback {
        void onResume(Activity activity);

        void onPause(Activity activity);

        void onDestroy(Activity activity);
    }

    private static final LifeCycleManager sInstance = new LifeCycleManager();

    private final List<OnLifeCycleCallback> mCallbacks = new ArrayList<>();

    public static LifeCycleManager getInstance() {
        return sInstance;
    }

    public synchronized void registerLifeCycleCallback(OnLifeCycleCallback callback) {
        if (callback != null && !mCallbacks.contains(callback)) {
            mCallbacks.add(callback);
        }
    }

    public synchronized void unRegisterLifeCycleCallback(OnLifeCycleCallback callback) {
        // Removing a callback that was never registered does nothing.
        mCallbacks.remove(callback);
    }

    // 回调中可能注销自己，遍历副本
    private synchronized List<OnLifeCycleCallback> copy() {
        return new ArrayList<>(mCallbacks);
    }

    public void notifyResumeEvent(Activity activity) {
        for (OnLifeCycleCallback callback : copy()) {
            callback.onResume(activity);
        }
    }

    public void notifyPauseEvent(Activity activity) {
        for (OnLifeCycleCallback callback : copy()) {
            callback.onPause(activity);
        }
    }

    public void notifyDestroyEvent(Activity activity) {
        for (OnLifeCycleCallback callback : copy()) {
            callback.onDestroy(activity);
        }
    }
}
