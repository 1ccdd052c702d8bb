/*
 * requestAd and showAd here only write a debug line with adInfoModel through TraceAdLogger; this
 * class loads and shows nothing.
 */
package com.quatatec.unitionadalliance.mobvista;

import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * mobVista 广告的父类，子类在 requestAd / showAd 中先调用这里
 */
public abstract class MobVistaBaseAd extends AbsBaseAd {

    @Override
    public void requestAd() {
        TraceAdLogger.debug("MobVista 请求广告", adInfoModel);
    }

    @Override
    public void showAd() {
        TraceAdLogger.debug("MobVista 展示广告", adInfoModel);
    }
}
