// Stand-in for the MIntegral (MobVista) ad SDK: init result listener.
package com.mintegral.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail();
}
