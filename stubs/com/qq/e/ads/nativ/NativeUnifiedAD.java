// Stand-in for the youlianghui (GDT) SDK's self-render ad loader.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {

    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        GDTADManager.getInstance().answer(posId, listener::onNoAD, () -> {
            List<NativeUnifiedADData> list = new ArrayList<>();
            // Exactly count ads here, zero giving an empty list; the SDK may return fewer.
            for (int i = 0; i < count; i++) {
                list.add(new NativeUnifiedADData());
            }
            listener.onADLoaded(list);
        });
    }
}
