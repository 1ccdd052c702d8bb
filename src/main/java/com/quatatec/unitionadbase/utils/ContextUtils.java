/*
 * Keeps the Application passed to init for code that has no Context; getContext returns null until
 * init runs.
 */
package com.quatatec.unitionadbase.utils;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Application Context
 */
public class ContextUtils {

    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
