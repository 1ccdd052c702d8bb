/*
 * Clips drawing to an oval in onDraw when setOval(true); otherwise it draws as a plain ImageView.
 * setBackgroundColor builds a fresh GradientDrawable whose shape follows mOval, but only when
 * mutateBackground(true) was set first. Both flags act at the next draw or the next
 * setBackgroundColor call, so the order of calls matters.
 */
package com.quatatec.unitionadbase.widget.corners.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can clip its image to an oval. With mutateBackground(true) the background color
 * takes the same shape.
 */
public class MidasRadiusImageView extends ImageView {

    private boolean mOval;
    private boolean mMutateBackground;
    private final Path mClipPath = new Path();

    public MidasRadiusImageView(Context context) {
        this(context, null);
    }

    public MidasRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the image clip updates here; a background set earlier keeps its old shape until
     * setBackgroundColor runs again.
     */
    public void setOval(boolean oval) {
        mOval = oval;
        invalidate();
    }

    /**
     * Takes effect on the next setBackgroundColor; the current background is not rebuilt.
     */
    public void mutateBackground(boolean mutate) {
        mMutateBackground = mutate;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (!mMutateBackground) {
            super.setBackgroundColor(color);
            return;
        }
        // A new drawable on each call, so no two calls share a background object.
        GradientDrawable background = new GradientDrawable();
        background.setShape(mOval ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
        background.setColor(color);
        setBackground(background);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mOval) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        // The oval spans the full view bounds, padding included, so a square view clips to a
        // circle.
        mClipPath.addOval(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // save and restore limit the clip to this draw, so later drawing on the same canvas is not
        // clipped.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
