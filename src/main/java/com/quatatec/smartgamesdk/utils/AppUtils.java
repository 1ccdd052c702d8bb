/*
 * Checks the current process and thread, forwards every NiuDataAPI event to MobclickAgent, and
 * reads or changes an activity's window and orientation settings. The only state the methods share
 * is the main-thread Handler.
 */
package com.quatatec.smartgamesdk.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * desc：游戏SDK应用工具类
 */
public class AppUtils {

    /**
     * Bound to the main looper when the class loads, so a runnable posted from any thread runs on
     * the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 是否主进程：当前进程名等于包名
     */
    public static boolean isMainProcess(Context context) {
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Finds this process's own entry by pid; when no entry matches, the method returns false.
        for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                return context.getPackageName().equals(processInfo.processName);
            }
        }
        return false;
    }

    /**
     * 在主线程执行：已在主线程时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the runnable runs at once, before this method returns; from any
            // other thread it is only queued.
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }

    /**
     * 设置媒体平台数据监控回调：数数的每个打点事件同时报给友盟
     */
    public static void setNiuTrackEventCallback() {
        NiuDataAPI.setTrackEventCallback((eventCode, eventName, properties) -> {
            Map<String, Object> map = new HashMap<>();
            // Put first, so a property that is also named event_name replaces it in the map.
            map.put("event_name", eventName);
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, properties.opt(key));
                }
            }
            MobclickAgent.onEventObject(ContextUtils.getContext(), eventCode, map);
        });
    }

    /**
     * 是否透明或悬浮窗口的Activity
     */
    public static boolean isTranslucentOrFloating(Activity activity) {
        TypedArray typedArray = activity.obtainStyledAttributes(new int[]{
                android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        // True when the theme sets either attribute; an attribute the theme lacks reads as false.
        boolean result = typedArray.getBoolean(0, false) || typedArray.getBoolean(1, false);
        // Recycled right after reading, as TypedArray requires.
        typedArray.recycle();
        return result;
    }

    /**
     * Android 8.0 透明Activity固定方向会崩溃，改为不指定方向
     */
    public static void fixOrientation(Activity activity) {
        try {
            // Sets the orientation on the activity's own ActivityInfo through reflection; any
            // failure, such as a missing field, is printed and leaves the orientation unchanged.
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo activityInfo = (ActivityInfo) field.get(activity);
            activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
