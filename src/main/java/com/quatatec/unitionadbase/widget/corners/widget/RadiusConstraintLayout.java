/*
 * Pairs a ConstraintLayout with a RadiusViewDelegate. The delegate replaces this view's background
 * only when one of its setters is called, so until then the layout keeps the background from its
 * XML.
 */
package com.quatatec.unitionadbase.widget.corners.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout whose background is drawn by a RadiusViewDelegate.
 */
public class RadiusConstraintLayout extends ConstraintLayout {

    private final RadiusViewDelegate mDelegate = new RadiusViewDelegate(this);

    public RadiusConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusViewDelegate getDelegate() {
        return mDelegate;
    }
}
