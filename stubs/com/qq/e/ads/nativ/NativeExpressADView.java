// Stand-in for the youlianghui (GDT) SDK's rendered template ad view.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import standin.ads.StandInAdView;

public class NativeExpressADView extends FrameLayout {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            addView(new StandInAdView(getContext(), "youlianghui", "template", false, new StandInAdView.Listener() {
                @Override
                public void onShow() {
                    listener.onADExposure(NativeExpressADView.this);
                }

                @Override
                public void onClick() {
                    listener.onADClicked(NativeExpressADView.this);
                }

                @Override
                public void onClose() {
                    listener.onADClosed(NativeExpressADView.this);
                }
            }));
            // Rendering always succeeds in this stub; the SDK can report onRenderFail instead.
            listener.onRenderSuccess(this);
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
