// Stand-in for the MIntegral (MobVista) ad SDK: banner listener.
package com.mintegral.msdk.out;

public interface BannerAdListener {
    void onLoadFailed(String errorMsg);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void onLeaveApp();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();
}
