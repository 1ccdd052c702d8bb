/*
 * A RelativeLayout base for ad views. Subclasses override the two empty bindView methods to fill
 * in ad data. Click, close, swap, resume and destroy actions are forwarded to one
 * AdCallbackListener when one is set. setYlhRootView records a container and computes a logo size
 * from a 9 dp height. On each layout pass, onLayout hides the first direct ImageView child of that
 * container whose FrameLayout size matches that logo size exactly. The same params object travels
 * with click events, so the listener gets the size the layout pass looks for.
 */
package com.quatatec.unitionadbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quatatec.unitionadbase.impl.AdCallbackListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.utils.DeviceUtils;

import java.util.List;

public class AdBaseView extends RelativeLayout {
    protected Context mContext;
    protected AdCallbackListener mCallbackListener;
    protected int mYlhLogoWidth;
    protected int mYlhLogoHeight;
    protected FrameLayout.LayoutParams mYlhLayoutParams;
    protected ViewGroup mYlhRootView;

    /**
     * Inflates the layout straight into this view as its parent; an inflation exception is
     * swallowed and leaves the view empty.
     */
    public AdBaseView(Context context, int layoutResID) {
        super(context);
        mContext = context;
        try {
            LayoutInflater.from(mContext).inflate(layoutResID, this);
        } catch (Exception e) {
        }
    }

    public AdBaseView(Context context) {
        super(context);
        mContext = context;
    }

    public AdBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Only one listener is kept, and each forwarding method below does nothing while it is null.
     */
    public void setAdCallbackListener(AdCallbackListener listener) {
        mCallbackListener = listener;
    }

    public void bindView(AdInfoModel adData){

    };

    public void bindView(View adView, AdInfoModel adInfoModel){

    }

    public void setYlhRootView(ViewGroup ylhRootView){
        this.mYlhRootView = ylhRootView;
        // Width is derived from the already rounded pixel height: if dp2px(9) gives 27 px, the
        // width is 81 px, and onLayout then matches exactly 81x27.
        mYlhLogoHeight = DeviceUtils.dp2px(9);
        mYlhLogoWidth = mYlhLogoHeight * 3;
        mYlhLayoutParams = new FrameLayout.LayoutParams(mYlhLogoWidth, mYlhLogoHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Until setYlhRootView has run, no scan happens.
        if (mYlhRootView == null || mYlhLayoutParams == null) {
            return;
        }
        for (int i = 0; i < mYlhRootView.getChildCount(); i++) {
            View view = mYlhRootView.getChildAt(i);
            // A match needs an ImageView with FrameLayout params whose width and height equal the
            // stored pixel values exactly.
            if (view instanceof ImageView && view.getLayoutParams() != null && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) view.getLayoutParams();
                if (frameParams.width == mYlhLogoWidth && frameParams.height == mYlhLogoHeight) {
                    view.setVisibility(View.INVISIBLE);
                    view.setVisibility(View.INVISIBLE);
                    // The scan stops at the first match, so a second view with the same size stays
                    // visible.
                    return;
                }
            }
        }
    }

    /**
     * 点击接口
     * @param rootView
     * @param clickViews
     */
    public void onClickView(ViewGroup rootView, List<View> clickViews) {
        if (mCallbackListener != null) {
            // Passes the logo params along with the clickable views; these params are null if
            // setYlhRootView was never called.
            mCallbackListener.onClickView(rootView, clickViews, mYlhLayoutParams);
        }
    }

    /**
     * 关闭广告
     */
    public void onCloseAd(){
        if (mCallbackListener != null) {
            mCallbackListener.onCloseAd();
        }
    }

    /**
     * 换一换
     */
    public void onChangeAnotherAd(){
        if (mCallbackListener != null) {
            mCallbackListener.onChangeAnotherAd();
        }
    }

    /**
     * 恢复资源
     */
    public void onResumeResource(){
        if (mCallbackListener != null) {
            mCallbackListener.onResume();
        }
    }

    /**
     * 销毁资源
     */
    public void onDestroyResource(){
        if (mCallbackListener != null) {
            mCallbackListener.onDestroy();
        }
    }


}
