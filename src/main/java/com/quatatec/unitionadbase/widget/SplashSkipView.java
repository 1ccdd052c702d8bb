/*
 * A rounded pill for a splash screen, laid out as one vertically centered row. It holds a
 * countdown text, a thin vertical divider and a fixed skip label. The caller drives it: setText
 * replaces the countdown string, and setStyle colors the background, both texts and the divider
 * together. No colors are set at construction. Until setStyle runs, the texts keep TextView
 * defaults and the divider has no background.
 */
package com.quatatec.unitionadbase.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusLinearLayout;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusViewDelegate;

public class SplashSkipView extends RadiusLinearLayout {

    private TextView mTimeCountTv;
    private TextView mSkipTv;
    private View mSplitView;
    private RadiusViewDelegate mDelegate;

    public SplashSkipView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        mDelegate = getDelegate();
        // Minimum sizes are cleared so the pill wraps tightly around its padding and children.
        setMinimumWidth(0);
        setMinimumHeight(0);
        // The corner radius is given in pixels and goes through the delegate, which also owns the
        // background color set in setStyle.
        mDelegate.setRadius(DeviceUtils.dp2px(10));
        int horizontalPadding = DeviceUtils.dp2px(5.5f);
        int verticalPadding = DeviceUtils.dp2px(2.5f);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setGravity(Gravity.CENTER_VERTICAL);

        mTimeCountTv = new TextView(context);
        // Both texts use dip units, so unlike sp they ignore the user's font scale setting.
        mTimeCountTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        addView(mTimeCountTv);

        mSplitView = new View(context);
        int splitLineWidth = DeviceUtils.dp2px(0.5f);
        int splitLineHeight = DeviceUtils.dp2px(8.5f);
        // The divider is 0.5 dp wide and 8.5 dp tall, with 4 dp on its left; it shows only once
        // setStyle gives it a color.
        LayoutParams splitLayoutParams = new LayoutParams(splitLineWidth, splitLineHeight);
        splitLayoutParams.leftMargin = DeviceUtils.dp2px(4);
        addView(mSplitView, splitLayoutParams);

        mSkipTv = new TextView(context);
        LayoutParams skipLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        skipLayoutParams.leftMargin = DeviceUtils.dp2px(4);
        mSkipTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        mSkipTv.setText("跳过");
        addView(mSkipTv, skipLayoutParams);
    }

    public void setStyle(@ColorInt int bgColor, @ColorInt int wordColor, @ColorInt int splitColor) {
        mDelegate.setBackgroundColor(bgColor);
        mTimeCountTv.setTextColor(wordColor);
        mSplitView.setBackgroundColor(splitColor);
        mSkipTv.setTextColor(wordColor);
    }

    /**
     * The string is shown unchanged, so any formatting is up to the caller.
     */
    public void setText(String countDownTime) {
        mTimeCountTv.setText(countDownTime);
    }
}
