/*
 * An ad style view receives one of these through setAdCallbackListener in
 * AdNativeServiceImpl.bindView.
 */
package com.quatatec.unitionadbase.impl;

import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 广告样式View的回调
 */
public interface AdCallbackListener {

    void onClickView(View view, List<View> clickViewList, FrameLayout.LayoutParams customLayoutParams);

    void onResume();

    void onDestroy();

    void onCloseAd();

    void onChangeAnotherAd();
}
