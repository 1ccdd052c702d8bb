/*
 * Tracks the app's activities through the platform lifecycle callbacks, keeping a stack in
 * creation order, the current and previous activity, and a count of started activities. That count
 * drives switches between foreground and background, and each switch is announced by a local
 * broadcast. Resume, pause and destroy events are also passed on to LifeCycleManager, and the
 * launcher activity gets extra handling on create and resume.
 */
package com.quatatec.unitionadbase.impl;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.quatatec.unitionadbase.provider.LifeCycleManager;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.DrawFeedUtils;

import java.util.LinkedList;

/**
 * Desc:监看节点
 */
public class ApplicationLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Actions of the local broadcasts sent on background and foreground switches; receivers must
     * register through LocalBroadcastManager to get them.
     */
    public static final String ACTION_BACKGROUND_CHANGED = "app.intent.action.BACKGROUND_CHANGED";
    public static final String ACTION_FOREGROUND_CHANGED = "app.intent.action.FOREGROUND_CHANGED";

    private int activeCount = 0; //记录Activity活动数
    /**
     * Starts true, so the first resumed activity counts as a switch to the foreground and sends
     * the foreground broadcast.
     */
    private boolean isBackground = true;
    /**
     * Activities in creation order; entries are added on create and removed on a finishing pause
     * or on destroy.
     */
    private LinkedList<Activity> activityStack = new LinkedList<>();
    private Activity currActivity;
    private Activity preActivity;


    /**
     * 是否为后台状态
     *
     * @return true：是 false：否
     */
    public boolean isBackground() {
        return isBackground;
    }


    /**
     * 获取前一个访问的Activity
     */
    public Activity getPreActivity() {
        return preActivity;
    }


    /**
     * 获取顶部Activity
     */
    public Activity getTopActivity() {
        return currActivity;
    }

    /**
     * 返回activity堆栈数据
     */
    public LinkedList<Activity> getActivityStack() {
        // Returns a copy, so callers can iterate or change it without touching the tracked stack.
        return new LinkedList<>(activityStack);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.e("lifecycle", activity.getClass().getSimpleName());
        activityStack.add(activity);
        Log.e("###### activity ", "onActivityCreated " + activity);
        try {
            PackageManager pm = ContextUtils.getContext().getPackageManager();
            // Only the launcher activity, the one the package's launch intent resolves to, becomes
            // currActivity here; other activities wait for their resume. If the package has no
            // launch intent, getLaunchIntentForPackage returns null and the resulting exception is
            // caught and printed.
            Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
            ComponentName launchComponentName = intent.getComponent();

            ComponentName componentName = activity.getComponentName();
            if (TextUtils.equals(launchComponentName.toString(), componentName.toString())) {
                Log.e("###### activity ", "launchComponentName###onActivityCreated " + activity);
                currActivity = activity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.e("###### activity ", "onActivityStarted " + activity);
        // Paired with the decrement in onActivityStopped, so the count is the number of started
        // activities that are not yet stopped.
        activeCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("###### activity ", "onActivityResumed PreActivity:" + preActivity);
        Log.e("###### activity ", "onActivityResumed CurrActivity:" + currActivity);
        if (isBackground) {
            isBackground = false;
            foreground(activity);
        }
        // The resumed activity is the top one, whatever its place in the stack.
        currActivity = activity;
        LifeCycleManager.getInstance().notifyResumeEvent(activity);
        try {
            PackageManager pm = ContextUtils.getContext().getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(activity.getPackageName());
            ComponentName launchComponentName = intent.getComponent();

            ComponentName componentName = activity.getComponentName();
            // Resuming the launcher activity, matched by its full component name string, triggers
            // DrawFeedUtils.cache(); any failure in the lookup is swallowed.
            if (TextUtils.equals(launchComponentName.toString(), componentName.toString())) {
                DrawFeedUtils.cache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("###### activity ", "onActivityPaused " + activity.getClass().getSimpleName());
        //执行到Paused，记录前一个Activity
        preActivity = activity;
        //退出当前Activity
        if (activity.isFinishing()) {
            // Drops the finishing activity from the stack here, so preActivity is worked out from
            // the entries that remain.
            activityStack.remove(activity);
            // With the finishing activity gone, the previous one is the second entry from the end:
            // stack [A, B, C] with C finishing leaves [A, B], so preActivity becomes A.
            if (activityStack.size() > 1) {

                preActivity = activityStack.get(activityStack.size() - 2);
            } else {
                preActivity = null;
            }
        }
        LifeCycleManager.getInstance().notifyPauseEvent(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.e("###### activity ", "onActivityStopped " + activity.getClass().getSimpleName());
        activeCount--;
        //所有Activity都已停止，切换到后台
        if (activeCount == 0) {
            isBackground = true;
            background(activity);
            if (activityStack.size() > 1) {
                preActivity = activityStack.get(activityStack.size() - 2);
            } else {
                preActivity = null;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        Log.e("###### activity ", "onActivitySaveInstanceState " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LifeCycleManager.getInstance().notifyDestroyEvent(activity);
        //移除销毁的Activity
        Log.e("###### activity ", "onActivityDestroyed PreActivity:" + preActivity);
        Log.e("###### activity ", "onActivityDestroyed CurrActivity:" + currActivity);
        // Covers activities that were destroyed without a finishing pause; removing an entry that
        // is already gone has no effect.
        activityStack.remove(activity);

        //如果前一个Activity跟自己本身，则清空数据，防止内存泄露
        if (activity == preActivity) {
            preActivity = null;
        }
        // Cleared the same way, so getTopActivity can return null after the top activity is
        // destroyed.
        if (activity == currActivity) {
            currActivity = null;
        }
    }

    /**
     * 后台切换
     *
     * @param activity activity
     */
    private void background(Activity activity) {
        Log.e("lifecycle", "The background to switch");
        Intent intent = new Intent(ACTION_BACKGROUND_CHANGED);
        // A LocalBroadcastManager broadcast stays within the app's own process.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * 前台切换
     *
     * @param activity activity
     */
    private void foreground(Activity activity) {
        Log.e("lifecycle", "The foreground to switch");
        Intent intent = new Intent(ACTION_FOREGROUND_CHANGED);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(activity);
        broadcastManager.sendBroadcast(intent);
    }
}
