// Stand-in for the Meishu (TopMob) ad SDK entry: init with the app id; loads are answered on the main thread.
package com.meishu.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class AdSdk {

    private static volatile String sAppId;

    public static void init(Context context, String appId, boolean debug, boolean useTextureView) {
        sAppId = appId;
    }

    /** The stand-in downloads nothing. */
    public static void setDownloadMode(int mode) {
    }

    /**
     * Stand-in: answers a load on the main thread after the caller returns, with onError for a load
     * before init or an empty position id, else with onLoaded.
     */
    public static void answer(String posId, Runnable onLoaded, Runnable onError) {
        boolean ok = !TextUtils.isEmpty(sAppId) && !TextUtils.isEmpty(posId);
        new Handler(Looper.getMainLooper()).post(ok ? onLoaded : onError);
    }
}
