// Stand-in for the Meishu (TopMob) ad SDK: video listener of a native ad.
package com.meishu.sdk.core.ad.recycler;

public interface RecyclerAdMediaListener {
    void onVideoLoaded();

    void onVideoStart();

    void onVideoPause();

    void onVideoCompleted();

    void onVideoError();
}
