package com.quatatec.unitionadbase.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quatatec.unitionadbase.impl.AdCallbackListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.widget.AdBaseView;

/**
 * Renders a self-render (native) ad's material into a template. Found through ARouter.
 */
public interface AdNativeService extends IProvider {

    /**
     * Makes the template view that the next bindView fills.
     */
    AdBaseView initView(Context context);

    /**
     * Youlianghui only: the template is rendered inside this container, which its SDK needs as the
     * root of the clickable views.
     */
    void setYlhRootView(ViewGroup rootView);

    /**
     * Fills the template with the ad's material, stores it in adInfoModel.view and hands the click
     * views to the callback's onClickView.
     */
    void bindView(AdInfoModel adInfoModel, AdCallbackListener adCallbackListener);
}
