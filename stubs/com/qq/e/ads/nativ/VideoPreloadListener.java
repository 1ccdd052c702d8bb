// Stand-in for the youlianghui (GDT) SDK's video preload listener.
package com.qq.e.ads.nativ;

public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorNo, String errorMsg);
}
