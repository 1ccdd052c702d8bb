/*
 * Converts between dp and px with the system display metrics, and scales a fixed-size template to
 * fit a container's width.
 */
package com.quatatec.unitionadbase.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 屏幕尺寸与单位换算
 */
public class DeviceUtils {

    // 系统资源的屏幕参数，Context 未就绪时也可用
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adds 0.5 before truncating so the result rounds; at density 3, 0.5 dp gives 1.5 + 0.5 =
        // 2 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 将 width x height(dp) 的模板按容器宽度等比缩放（以左上角为基点），容器高度随之调整
     */
    public static void scaleView(FrameLayout container, View view, float width, float height) {
        int containerWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        // A container not yet laid out has zero content width, so the screen width is used
        // instead.
        if (containerWidth <= 0) {
            containerWidth = getScreenWidth();
        }
        // Example: a 360 dp template at density 3 is 1080 px; with 720 px of content width the
        // scale is 0.667, and a 200 dp height becomes 400 px plus vertical padding.
        float scale = containerWidth * 1.0f / dp2px(width);
        view.setPivotX(0);
        view.setPivotY(0);
        view.setScaleX(scale);
        view.setScaleY(scale);
        if (container.getLayoutParams() != null) {
            container.getLayoutParams().height = (int) (dp2px(height) * scale) + container.getPaddingTop() + container.getPaddingBottom();
        }
    }
}
