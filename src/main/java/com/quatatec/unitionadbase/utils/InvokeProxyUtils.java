/*
 * Calls static methods of the proxy class by name at runtime, looking the method up on every call.
 */
package com.quatatec.unitionadbase.utils;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;

import java.lang.reflect.Method;

/**
 * 反射调用代理层 MidasAdSdk 的 loadAd / preLoad（base 层不直接依赖代理层）
 */
public class InvokeProxyUtils {

    private static final String PROXY_CLASS = "com.quatatec.unitionadproxy.MidasAdSdk";

    public static void loadAd(String adPositionId, AbsAdBusinessCallback adBusinessCallback) {
        try {
            Method method = Class.forName(PROXY_CLASS).getMethod("loadAd", String.class, AbsAdBusinessCallback.class);
            // The null receiver works only because the target is static; any failure, such as the
            // class being absent, is only printed, and this method does not notify the callback.
            method.invoke(null, adPositionId, adBusinessCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void preLoad(String adPositionId) {
        try {
            Method method = Class.forName(PROXY_CLASS).getMethod("preLoad", String.class);
            method.invoke(null, adPositionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
