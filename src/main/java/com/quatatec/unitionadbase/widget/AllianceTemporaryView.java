/*
 * Wraps an already built ad view in a RelativeLayout. It ties the listener's onCreate and
 * onDestroy to this wrapper being attached to and detached from a window. A detach calls onDestroy
 * only when ViewUtils.isRecycleView reports false for this view. Every attach still calls
 * onCreate.
 */
package com.quatatec.unitionadbase.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.quatatec.unitionadbase.impl.SimpleWindowViewListener;
import com.quatatec.unitionadbase.utils.ViewUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

public class AllianceTemporaryView extends RelativeLayout {

    private SimpleWindowViewListener mOnWindowListener;

    public void setOnWindowListener(SimpleWindowViewListener onWindowListener) {
        mOnWindowListener = onWindowListener;
    }

    public AllianceTemporaryView(Context context, View adView) {
        super(context);
        try {
            // A view can have only one parent, so its old parent is emptied first. This removes
            // every child of that parent, not only the ad view.
            if (adView != null && adView.getParent() != null && adView.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) adView.getParent();
                parent.removeAllViews();
            }
            // The ad takes the full width and its own content height; any failure here is
            // swallowed and leaves the wrapper empty.
            addView(adView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // For detaches that isRecycleView reports as recycling, onDestroy is skipped, so resources
        // survive being scrolled off and attached again.
        if (!ViewUtils.isRecycleView(this)) {
            TraceAdLogger.debug("非RecycleView onDetachedFromWindow" + "  onDestroy");
            TraceAdLogger.debug("资源onDestroy");
            if (mOnWindowListener != null) {
                mOnWindowListener.onDestroy();
            }
        } else {
            TraceAdLogger.debug("RecycleView onDetachedFromWindow" + " need not onDestroy");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This also runs on re-attaches that followed a detach without onDestroy.
        if (mOnWindowListener != null) {
            mOnWindowListener.onCreate();
        }
    }
}
