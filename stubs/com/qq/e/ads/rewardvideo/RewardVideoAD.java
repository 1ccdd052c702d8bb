// Stand-in for the youlianghui (GDT) SDK's reward video ad.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.managers.GDTADManager;

import standin.ads.StandInAdView;

public class RewardVideoAD {

    private final String posId;
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        GDTADManager.getInstance().answer(posId, listener::onError, () -> {
            listener.onADLoad();
            // Both fire at once here; the SDK reports onVideoCached only after the video has
            // downloaded.
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        StandInAdView.showFullScreen(activity, "youlianghui", "reward", true, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onClose() {
                listener.onADClose();
            }

            @Override
            public void onVideoComplete() {
                listener.onVideoComplete();
                listener.onReward();
            }
        });
    }
}
