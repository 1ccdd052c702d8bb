// Stand-in for the chuanshanjia ad SDK's TTAdManager (what TTAdSdk.getAdManager() returns).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
