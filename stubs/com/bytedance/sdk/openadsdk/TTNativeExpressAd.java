// Stand-in for the chuanshanjia ad SDK's TTNativeExpressAd: renders the shared placeholder; the close word is the dislike.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import standin.ads.StandInAdView;

public class TTNativeExpressAd {

    private final Context context;
    private final String type;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View view;

    TTNativeExpressAd(Context context, String type, AdSlot slot) {
        this.context = context;
        this.type = type;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK uses it as the banner's carousel interval.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** The rendered view is handed over on the next main-thread turn, as the SDK renders asynchronously. */
    public void render() {
        view = new StandInAdView(context, TTAdSdk.NETWORK, type, false, new StandInAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow(view, 0);
            }

            @Override
            public void onClick() {
                listener.onAdClicked(view, 0);
            }

            @Override
            public void onClose() {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "close");
                } else if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
        float height = slot.expressHeight;
        if (height <= 0) {
            // An accepted height of 0 means any height: the placeholder's own, in dp.
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            height = view.getMeasuredHeight() / context.getResources().getDisplayMetrics().density;
        }
        float renderedHeight = height;
        // Rendering never fails here, so onRenderFail is never called, though the SDK calls it
        // when a template cannot render.
        new Handler(Looper.getMainLooper()).post(() -> listener.onRenderSuccess(view, slot.expressWidth, renderedHeight));
    }

    public void showInteractionExpressAd(Activity activity) {
        // The view goes into the activity's content here rather than into the SDK's own popup.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroy() {
        // The stand-in holds nothing to release.
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String errorMsg, int errorCode);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }
}
