/*
 * Extends the SDK's EmptyView and forwards its window attach, detach and focus changes to the
 * callback as a(), b() and a(boolean), skipping them while no callback is set. When
 * setNeedCheckingShow(true) has been called, the first layout during which the view is shown posts
 * callback.a(adView) once.
 */
package com.quatatec.unitionadalliance.chuanshanjia.widget;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.core.EmptyView;

/**
 * 挂在模板广告外层的空View，通过回调报告窗口的挂载、移除、焦点变化，以及广告布局后第一次显示在屏幕上
 */
public class AdEmptyView extends EmptyView {

    private final View adView;
    private EmptyView.a callback;
    /**
     * Set by setNeedCheckingShow and cleared when the show report is posted.
     */
    private boolean needCheckingShow;

    public AdEmptyView(Context context, View adView) {
        super(context, adView);
        this.adView = adView;
    }

    public void setCallback(EmptyView.a callback) {
        this.callback = callback;
    }

    public void setNeedCheckingShow(boolean needCheckingShow) {
        this.needCheckingShow = needCheckingShow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callback != null) {
            callback.a();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callback != null) {
            callback.b();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (callback != null) {
            callback.a(hasWindowFocus);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 布局完成后父容器已有宽度，报告一次展示（在下一轮主线程消息里，避免布局中再改布局）
        if (needCheckingShow && callback != null && isShown()) {
            // Cleared before posting so later layouts do not report again;
            // setNeedCheckingShow(true) re-arms it. With no callback set, or with the view not
            // shown, the flag stays set for a later layout.
            needCheckingShow = false;
            post(() -> callback.a(adView));
        }
    }
}
