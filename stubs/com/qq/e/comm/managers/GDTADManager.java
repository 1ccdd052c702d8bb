// Stand-in for the youlianghui (GDT) SDK's manager: init takes the app id, loads are answered against it.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.function.Consumer;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    private volatile String appId;

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public void initWith(Context context, String appId) {
        this.appId = appId;
    }

    /**
     * Stand-in: answers a load on the main thread, with error 2001 before init, 4001 for an empty
     * slot id, else with the ad.
     */
    public void answer(String posId, Consumer<AdError> onError, Runnable onAd) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                onError.accept(new AdError(2001, "SDK not initialised"));
            } else if (TextUtils.isEmpty(posId)) {
                onError.accept(new AdError(4001, "empty slot id"));
            } else {
                onAd.run();
            }
        });
    }
}
