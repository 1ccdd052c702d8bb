// Stand-in for the youlianghui (GDT) SDK's self-render load listener.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

import java.util.List;

public interface NativeADUnifiedListener {
    void onNoAD(AdError adError);

    void onADLoaded(List<NativeUnifiedADData> list);
}
