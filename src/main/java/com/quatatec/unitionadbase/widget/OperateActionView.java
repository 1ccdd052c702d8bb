/*
 * Draws an arrow after the button text. The constructor widens the right padding by 10 dp so the
 * text stops short of the arrow. onDraw strokes the arrow in that space after the text is drawn.
 * The arrow's color lives in its own Paint and starts as the text color read in the constructor.
 */
package com.quatatec.unitionadbase.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;

import com.quatatec.unitionadbase.utils.DeviceUtils;
import com.quatatec.unitionadbase.widget.corners.widget.RadiusTextView;

/**
 * Action button of the native template: its text followed by a small arrow. The arrow is drawn
 * with its own paint, in the text color until setPaintColor changes it.
 */
public class OperateActionView extends RadiusTextView {

    /**
     * Stroke paint for the arrow only; later text color changes do not reach it, only
     * setPaintColor does.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrowPath = new Path();

    public OperateActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(DeviceUtils.dp2px(1.2f));
        mPaint.setColor(getCurrentTextColor());
        // Room on the right for the arrow.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + DeviceUtils.dp2px(10), getPaddingBottom());
    }

    /**
     * Invalidates so the new arrow color shows on the next draw.
     */
    public void setPaintColor(@ColorInt int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text and background are drawn first, so the arrow lands on top.
        super.onDraw(canvas);
        // A ">" 3 dp wide and 7 dp tall, ending 6 dp from the right edge.
        float right = getWidth() - DeviceUtils.dp2px(6);
        // Example at 2 px per dp on a view 100 px wide and 40 px tall: right is 88 and half is 7,
        // so the path runs from (82, 13) to (88, 20) to (82, 27).
        float half = DeviceUtils.dp2px(3.5f);
        float centerY = getHeight() / 2f;
        // Reset on every draw because the view size can change between draws; reusing one Path
        // avoids an allocation per frame.
        mArrowPath.reset();
        mArrowPath.moveTo(right - DeviceUtils.dp2px(3), centerY - half);
        mArrowPath.lineTo(right, centerY);
        mArrowPath.lineTo(right - DeviceUtils.dp2px(3), centerY + half);
        canvas.drawPath(mArrowPath, mPaint);
    }
}
