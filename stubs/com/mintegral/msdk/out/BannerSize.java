// Stand-in for the MIntegral (MobVista) ad SDK: banner size.
package com.mintegral.msdk.out;

public class BannerSize {

    /**
     * The size is ignored here, unlike MIntegral, which sizes the banner by it.
     */
    public BannerSize(int type, int width, int height) {
    }
}
