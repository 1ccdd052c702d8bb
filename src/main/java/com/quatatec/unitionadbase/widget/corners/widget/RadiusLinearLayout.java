/*
 * Pairs a LinearLayout with a RadiusViewDelegate. The background from XML stays until a delegate
 * setter runs. The one-argument constructor builds the view in code with no attributes.
 */
package com.quatatec.unitionadbase.widget.corners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout whose background is drawn by a RadiusViewDelegate.
 */
public class RadiusLinearLayout extends LinearLayout {

    private final RadiusViewDelegate mDelegate = new RadiusViewDelegate(this);

    public RadiusLinearLayout(Context context) {
        this(context, null);
    }

    public RadiusLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusViewDelegate getDelegate() {
        return mDelegate;
    }
}
