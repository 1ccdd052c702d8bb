// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): init with the app id and the load manager.
package com.kwad.sdk.api;

import android.content.Context;
import android.text.TextUtils;

public class KsAdSDK {

    private static String sAppId;
    private static final KsLoadManager sLoadManager = new KsLoadManager();

    public static void init(Context context, SdkConfig config) {
        sAppId = config.appId;
    }

    static boolean isInit() {
        return !TextUtils.isEmpty(sAppId);
    }

    public static KsLoadManager getLoadManager() {
        return sLoadManager;
    }
}
