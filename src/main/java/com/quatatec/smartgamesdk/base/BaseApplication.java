/*
 * Application base that obtains the OAID early and keeps the current activity reachable.
 * attachBaseContext runs in the main process on Android 10 and above: it initializes the device-ID
 * library and passes the OAID to NiuDataAPI and GlobalConfig.OAid. onCreate publishes the
 * singleton and registers an ApplicationLifecycleListener, which getTopActivity queries.
 */
package com.quatatec.smartgamesdk.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.unitionadbase.impl.ApplicationLifecycleListener;
import com.quatatec.smartgamesdk.utils.AppUtils;
import com.quatatec.smartgamesdk.utils.MittHelper;
import com.quatatec.statistic.NiuDataAPI;

/**
 * desc   : 基础类Application
 */

public class BaseApplication extends MultiDexApplication {
    private static BaseApplication sInstance;
    private ApplicationLifecycleListener activityLifecycleCallbacks;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        if (AppUtils.isMainProcess(base)) {
            // Android Q 及以上版本获取 OAID
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // 移动联盟
                try {
                    JLibrary.InitEntry(base);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each step has its own try block, so an exception from JLibrary.InitEntry does
                // not prevent the OAID request.
                try {
                    new MittHelper(oaid -> {
                        // NiuDataAPI gets an empty string for a null or empty OAID, but
                        // GlobalConfig.OAid keeps the raw value, which may be null.
                        if (!TextUtils.isEmpty(oaid)) {
                            NiuDataAPI.setOaid(oaid);
                        } else {
                            NiuDataAPI.setOaid("");
                        }
                        GlobalConfig.OAid = oaid;
                    }).getDeviceIds(base);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sInstance = this;
        activityLifecycleCallbacks = new ApplicationLifecycleListener();
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Must be called after onCreate, because the listener is created there. It falls back to the
     * previous activity when no top one is recorded and can still return null.
     */
    public Activity getTopActivity() {
        Activity topActivity = activityLifecycleCallbacks.getTopActivity();
        if (topActivity == null) {
            topActivity = activityLifecycleCallbacks.getPreActivity();
        }
        return topActivity;
    }
}
