// Stand-in for the Meishu (TopMob) ad SDK: click listener of a bound native ad.
package com.meishu.sdk.core.ad.recycler;

public interface RecylcerAdInteractionListener {
    void onAdClicked();
}
