/*
 * Both overrides only log through TraceAdLogger.debug, adding the runtime subclass's simple name
 * so each ad type can be told apart; subclasses do the real work.
 */
package com.quatatec.unitionadalliance.kuaishou;

import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 快手广告的父类，子类先调用 super 再请求/展示
 */
public abstract class KsBaseAd extends AbsBaseAd {

    @Override
    public void requestAd() {
        TraceAdLogger.debug("ks requestAd : " + getClass().getSimpleName(), adInfoModel);
    }

    @Override
    public void showAd() {
        TraceAdLogger.debug("ks showAd : " + getClass().getSimpleName(), adInfoModel);
    }
}
