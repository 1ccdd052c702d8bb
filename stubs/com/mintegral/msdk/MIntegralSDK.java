// Stand-in for the MIntegral (MobVista) ad SDK entry: init with the app id; the ads find the current activity here.
package com.mintegral.msdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mintegral.msdk.out.SDKInitStatusListener;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    private static volatile String sAppId;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void initAsync(Map<String, String> map, Context context, SDKInitStatusListener listener) {
        String appId = map.get("appId");
        if (TextUtils.isEmpty(appId)) {
            post(listener::onInitFail);
            return;
        }
        sAppId = appId;
        post(listener::onInitSuccess);
    }

    /** Stand-in: a load before init or with an empty unit id is answered with this error, else null. */
    public static String loadError(String unitId) {
        if (TextUtils.isEmpty(sAppId)) {
            return "MIntegral SDK not initialised";
        }
        return TextUtils.isEmpty(unitId) ? "empty unit id" : null;
    }

    /** Stand-in: answers on the main thread, after the calling code has returned. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Stand-in: the app's running activity (the SDK is given only the application), from its
     * ActivityThread; the one with window focus when there are several, null when there is none.
     */
    public static Activity topActivity() {
        Activity found = null;
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            for (Object record : ((Map<?, ?>) activitiesField.get(thread)).values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && !activity.isFinishing()) {
                    found = activity;
                    if (activity.hasWindowFocus()) {
                        return activity;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return found;
    }
}
