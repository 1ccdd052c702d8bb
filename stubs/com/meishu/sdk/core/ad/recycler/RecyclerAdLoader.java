// Stand-in for the Meishu (TopMob) ad SDK: native (recycler) ad loader.
package com.meishu.sdk.core.ad.recycler;

import android.app.Activity;

import com.meishu.sdk.core.AdSdk;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdLoader {

    private final String posId;
    private final int count;
    private final RecyclerAdListener listener;

    public RecyclerAdLoader(Activity activity, String posId, int count, RecyclerAdListener listener, boolean video) {
        this.posId = posId;
        this.count = count;
        this.listener = listener;
    }

    /**
     * This stub always returns exactly count placeholders, where the Meishu SDK may return fewer
     * ads.
     */
    public void loadAd() {
        AdSdk.answer(posId, () -> {
            List<RecyclerAdData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new RecyclerAdData(listener));
            }
            listener.onAdLoaded(list);
        }, listener::onAdError);
    }

    /** The stand-in holds nothing to release. */
    public void destroy() {
    }
}
