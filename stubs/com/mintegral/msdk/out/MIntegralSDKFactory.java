// Stand-in for the MIntegral (MobVista) ad SDK: the SDK factory.
package com.mintegral.msdk.out;

import com.mintegral.msdk.MIntegralSDK;

public class MIntegralSDKFactory {

    private static final MIntegralSDK sSdk = new MIntegralSDK();

    public static MIntegralSDK getMIntegralSDK() {
        return sSdk;
    }
}
