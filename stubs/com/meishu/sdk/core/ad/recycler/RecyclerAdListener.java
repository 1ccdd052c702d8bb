// Stand-in for the Meishu (TopMob) ad SDK: native (recycler) ad listener.
package com.meishu.sdk.core.ad.recycler;

import java.util.List;

public interface RecyclerAdListener {
    void onAdLoaded(List<RecyclerAdData> list);

    void onAdError();

    void onAdExposure();

    void onAdClosed();
}
