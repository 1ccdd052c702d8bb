// Stand-in for the youlianghui (GDT) SDK's native template ad.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    private final Context context;
    private final String posId;
    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * This setter and the two below are ignored by this stub, unlike GDT, which applies them to
     * the template ads' video.
     */
    public void setVideoOption(VideoOption videoOption) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void loadAD(int count) {
        GDTADManager.getInstance().answer(posId, listener::onNoAD, () -> {
            List<NativeExpressADView> list = new ArrayList<>();
            // This stub always gives exactly count views, and an empty list when count is zero,
            // whereas GDT treats count as an upper bound and may return fewer.
            for (int i = 0; i < count; i++) {
                list.add(new NativeExpressADView(context, listener));
            }
            listener.onADLoaded(list);
        });
    }

    public interface NativeExpressADListener {
        void onNoAD(AdError adError);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADLoaded(List<NativeExpressADView> list);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);
    }
}
