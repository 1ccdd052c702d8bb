/*
 * The two overrides do nothing but log a debug line carrying adInfoModel; loading and display stay
 * with subclasses.
 */
package com.quatatec.unitionadalliance.youlianghui;

import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 优量汇广告的父类，子类在请求和展示前先调用这里
 */
public abstract class YlhBaseAd extends AbsBaseAd {

    @Override
    public void requestAd() {
        TraceAdLogger.debug("优量汇 请求广告", adInfoModel);
    }

    @Override
    public void showAd() {
        TraceAdLogger.debug("优量汇 展示广告", adInfoModel);
    }
}
