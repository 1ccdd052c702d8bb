/*
 * Keeps one GradientDrawable per view and sets it as the view's background on every change. Each
 * color or stroke setter stores its value and calls apply, which writes the fill and stroke again
 * from the stored fields, so the order of the setters does not matter. The radius is kept in the
 * drawable itself.
 */
package com.quatatec.unitionadbase.widget.corners.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.quatatec.unitionadbase.utils.DeviceUtils;

/**
 * Draws the rounded background of a Radius* view: one fill color, one stroke and one corner
 * radius. Every setter applies at once.
 */
public class RadiusViewDelegate {

    private final View mView;
    /**
     * Reused by every apply, so the view keeps the same drawable object across changes.
     */
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mBackgroundColor = Color.TRANSPARENT;
    private int mStrokeColor = Color.TRANSPARENT;
    /**
     * Pixels; it stays 0 until set, and with the default transparent stroke color no stroke shows.
     */
    private int mStrokeWidth;

    public RadiusViewDelegate(View view) {
        mView = view;
    }

    public void setBackgroundColor(@ColorInt int color) {
        mBackgroundColor = color;
        apply();
    }

    public void setStrokeColor(@ColorInt int color) {
        mStrokeColor = color;
        apply();
    }

    /**
     * isDp true means strokeWidth is in dp; false means it is already in pixels.
     */
    public void setStrokeWidth(int strokeWidth, boolean isDp) {
        // Example: setStrokeWidth(2, true) stores dp2px(2), while setStrokeWidth(2, false) stores
        // 2.
        mStrokeWidth = isDp ? DeviceUtils.dp2px(strokeWidth) : strokeWidth;
        apply();
    }

    /**
     * Radius in pixels, the same for all four corners.
     */
    public void setRadius(float radius) {
        mBackground.setCornerRadius(radius);
        apply();
    }

    /**
     * Only a TextView has a text color; on other views this does nothing.
     */
    public void setTextColor(@ColorInt int color) {
        if (mView instanceof TextView) {
            ((TextView) mView).setTextColor(color);
        }
    }

    private void apply() {
        // Fill and stroke are both written on every apply, so changing one keeps the other.
        mBackground.setColor(mBackgroundColor);
        mBackground.setStroke(mStrokeWidth, mStrokeColor);
        mView.setBackground(mBackground);
    }
}
