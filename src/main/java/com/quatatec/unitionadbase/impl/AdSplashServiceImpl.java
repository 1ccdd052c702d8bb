/*
 * Builds and binds the splash ad view for a routed splash service. initView creates the view and
 * keeps it in mView, which bindView later reuses.
 */
package com.quatatec.unitionadbase.impl;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.provider.AdSplashService;
import com.quatatec.unitionadbase.view.AdSplashTemplateView;
import com.quatatec.unitionadbase.widget.AdBaseView;

@Route(name = "广告样式调度器", path = "/core_module/splash")
public class AdSplashServiceImpl implements AdSplashService {

    AdBaseView mView = null;

    @Override
    public void init(Context context) {
    }

    @Override
    public AdBaseView initView(Context context) {
        mView = new AdSplashTemplateView(context);
        return mView;
    }

    @Override
    public void bindView(View view, AdInfoModel adModelData, AdCallbackListener adCallbackListener) {
        // Without an earlier initView call nothing is bound, and adModelData.view is left
        // unchanged.
        if (mView != null) {
            mView.setAdCallbackListener(adCallbackListener);
            mView.bindView(view, adModelData);
            adModelData.view = mView;
        }
    }
}
