/*
 * Pairs a TextView with a RadiusViewDelegate, whose setTextColor acts on this view. The XML
 * background stays until a delegate setter runs.
 */
package com.quatatec.unitionadbase.widget.corners.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose background and text color are set through a RadiusViewDelegate.
 */
public class RadiusTextView extends TextView {

    private final RadiusViewDelegate mDelegate = new RadiusViewDelegate(this);

    public RadiusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusViewDelegate getDelegate() {
        return mDelegate;
    }
}
