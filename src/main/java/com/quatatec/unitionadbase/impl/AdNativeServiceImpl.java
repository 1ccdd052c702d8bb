/*
 * Registered with ARouter at /core_module/native; it creates AdNativeTemplateView instances and
 * binds ads to the latest one. initView replaces the held view, and setYlhRootView and bindView
 * act only on that view. init does nothing.
 */
package com.quatatec.unitionadbase.impl;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.provider.AdNativeService;
import com.quatatec.unitionadbase.view.AdNativeTemplateView;
import com.quatatec.unitionadbase.widget.AdBaseView;

@Route(name = "自渲染广告样式调度器", path = "/core_module/native")
public class AdNativeServiceImpl implements AdNativeService {

    /**
     * Shared by initView, setYlhRootView and bindView; a new initView call makes the earlier view
     * unreachable through this service.
     */
    AdBaseView mView = null;

    @Override
    public void init(Context context) {
    }

    @Override
    public AdBaseView initView(Context context) {
        mView = new AdNativeTemplateView(context);
        return mView;
    }

    @Override
    public void setYlhRootView(ViewGroup rootView) {
        if (mView != null) {
            mView.setYlhRootView(rootView);
        }
    }

    /**
     * Binds the view of the latest initView call; does nothing before the first one.
     */
    @Override
    public void bindView(AdInfoModel adInfoModel, AdCallbackListener adCallbackListener) {
        if (mView != null) {
            // The listener is set before the view binds the model, so it is in place for the whole
            // binding.
            mView.setAdCallbackListener(adCallbackListener);
            mView.bindView(adInfoModel);
            adInfoModel.view = mView;
        }
    }
}
