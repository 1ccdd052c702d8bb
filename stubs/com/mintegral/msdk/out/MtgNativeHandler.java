// Stand-in for the MIntegral (MobVista) ad SDK: native ad loader; a registered view reports exposure and clicks.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import com.mintegral.msdk.MIntegralSDK;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {

    private final Object unitId;
    private NativeListener.NativeAdListener listener;

    /**
     * Only the unit id is stored here; the SDK's map also carries the placement id.
     */
    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.unitId = properties.get("unit_id");
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MIntegralSDK.post(() -> {
            String error = MIntegralSDK.loadError(unitId == null ? null : unitId.toString());
            if (error != null) {
                listener.onAdLoadError(error);
                return;
            }
            // Always exactly one campaign here; the SDK can return several per load.
            listener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
        });
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClick(campaign));
        }
        if (view.isAttachedToWindow()) {
            listener.onLoggingImpression(1);
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                listener.onLoggingImpression(1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** The stand-in holds nothing to release. */
    public void release() {
    }
}
