/*
 * Hooks foreground and background transitions of the application to reset ad close-frequency
 * records. On going to the background it stores the current time through SpUtils. On returning to
 * the foreground it clears AdCloseFrequencyProvider if the elapsed time reaches the configured hot
 * flash interval. isForeground and isBackground read ForegroundCallbacks, so
 * registerActivityLifecycle must run first.
 */
package com.quatatec.unitionadbusiness.lifecyler;

import android.app.Application;

import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbusiness.provider.AdCloseFrequencyProvider;

public class LifecycleHelper {
    /**
     * 应用后台时间
     */
    private static final String SP_KEY_BACKGROUND_TIME = "sp_key_background_time";

    public static void registerActivityLifecycle(Application application) {
        // init must come before get(), which every method here relies on.
        ForegroundCallbacks.init(application);
        ForegroundCallbacks.get().addListener(new LifecycleListener() {
            @Override
            public void onBecameForeground() {
                // With no stored time the default 0 makes the difference the whole current epoch
                // time, so the first foreground clears unless the interval is larger.
                long backTime = SpUtils.getLong(SP_KEY_BACKGROUND_TIME, 0L);
                long nowTimeMillis = System.currentTimeMillis();
                long intervalTime = nowTimeMillis - backTime;
                TraceAdLogger.debug("应用进入前 前后台时间差->" + intervalTime);
                // For example, background at 1,000,000 and foreground at 1,030,000 give 30,000 ms,
                // so an interval of 30,000 clears because of >=.
                if (intervalTime >= GlobalConstants.sAdConfig.getHotFlashIntervalTime()) {//达到设置的时间间隔，则清空
                    AdCloseFrequencyProvider.getsInstance().clear();
                }
            }

            @Override
            public void onBecameBackground() {
                long backgroundTime = System.currentTimeMillis();
                TraceAdLogger.debug("应用压入后台->" + backgroundTime);
                SpUtils.setLong(SP_KEY_BACKGROUND_TIME, System.currentTimeMillis());
            }
        });
        ActionUtils.registerActivityLifecycleCallbacks(application);
    }

    public static boolean isForeground() {
        return ForegroundCallbacks.get().isForeground();
    }

    public static boolean isBackground() {
        return ForegroundCallbacks.get().isBackground();
    }
}
