/*
 * Default AdCallbackListener that ignores click, resume and destroy callbacks and forwards close
 * and change-ad callbacks to BaseAdEvent's onAdClose and onChangeAnother.
 */
package com.quatatec.unitionadbase.impl;

import android.view.View;
import android.widget.FrameLayout;

import com.quatatec.unitionadbase.base.BaseAdEvent;

import java.util.List;

public class SimpleAdCallback extends BaseAdEvent implements AdCallbackListener {


    @Override
    public void onClickView(View view, List<View> clickViewList, FrameLayout.LayoutParams customLayoutParams) {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCloseAd() {
        onAdClose();
    }

    @Override
    public void onChangeAnotherAd() {
        onChangeAnother();
    }
}
