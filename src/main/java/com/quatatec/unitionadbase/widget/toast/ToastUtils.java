/*
 * Shows short toasts app-wide from one static ToastConfig. show moves to the main thread if
 * needed. It then builds either a toast around an inflated custom layout or a plain system toast,
 * and applies the configured gravity. init swaps the config and later show calls read it, so call
 * init before any toast that should use it.
 */
package com.quatatec.unitionadbase.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quatatec.unitionadbase.utils.ContextUtils;

/**
 * Short toasts in the layout and position given once through init. Before init, or without a
 * custom view, the system's plain toast is shown.
 */
public class ToastUtils {

    /**
     * Starts empty: layoutId and gravity are 0, which show treats as unset.
     */
    private static ToastConfig sConfig = ToastConfig.create();

    public static void init(ToastConfig config) {
        // config must not be null; show reads its fields directly.
        sConfig = config;
    }

    /**
     * May be called from any thread; the toast is always made on the main thread.
     */
    public static void show(final CharSequence text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposts the same call; the second pass runs on the main thread and continues below.
            new Handler(Looper.getMainLooper()).post(() -> show(text));
            return;
        }
        Context context = ContextUtils.getContext();
        Toast toast;
        // 0 means no custom view was set, so the plain toast is used.
        if (sConfig.layoutId != 0) {
            View view = LayoutInflater.from(context).inflate(sConfig.layoutId, null);
            // textViewId must name a TextView inside layoutId.
            TextView textView = view.findViewById(sConfig.textViewId);
            textView.setText(text);
            toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        }
        // A gravity of 0 keeps the system position, and the offsets are then ignored.
        if (sConfig.gravity != 0) {
            toast.setGravity(sConfig.gravity, sConfig.xOffset, sConfig.yOffset);
        }
        toast.show();
    }

    public static class ToastConfig {
        private int layoutId;
        private int textViewId;
        private int gravity;
        private int xOffset;
        private int yOffset;

        public static ToastConfig create() {
            return new ToastConfig();
        }

        /**
         * layoutId is inflated for every toast; the text goes into its view textViewId.
         */
        public ToastConfig setsCustomView(int layoutId, int textViewId) {
            this.layoutId = layoutId;
            this.textViewId = textViewId;
            return this;
        }

        /**
         * These values go straight to Toast.setGravity; a gravity of 0 turns this off.
         */
        public ToastConfig setsGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
            return this;
        }
    }
}
