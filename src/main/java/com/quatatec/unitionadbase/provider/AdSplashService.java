package com.quatatec.unitionadbase.provider;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.quatatec.unitionadbase.impl.AdCallbackListener;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.widget.AdBaseView;

/**
 * Shows a network's splash view in the splash template. Found through ARouter.
 */
public interface AdSplashService extends IProvider {

    /**
     * Makes the template view that the next bindView fills.
     */
    AdBaseView initView(Context context);

    /**
     * Puts the network's splash view into the template and stores the template in adModelData.view.
     */
    void bindView(View view, AdInfoModel adModelData, AdCallbackListener adCallbackListener);
}
