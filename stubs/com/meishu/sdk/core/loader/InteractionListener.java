// Stand-in for the Meishu (TopMob) ad SDK: click listener of a loaded ad.
package com.meishu.sdk.core.loader;

public interface InteractionListener {
    void onAdClicked();
}
