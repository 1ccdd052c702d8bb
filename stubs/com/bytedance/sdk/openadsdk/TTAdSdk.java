// Stand-in for the chuanshanjia (Pangle) ad SDK entry point TTAdSdk.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

public class TTAdSdk {

    /** The network's word on the stand-in placeholders. */
    static final String NETWORK = "chuanshanjia";

    private static String sAppId;

    public static void init(Context context, TTAdConfig config) {
        sAppId = config.appId;
    }

    static boolean isInit() {
        return !TextUtils.isEmpty(sAppId);
    }

    public static TTAdManager getAdManager() {
        return new TTAdManager();
    }
}
