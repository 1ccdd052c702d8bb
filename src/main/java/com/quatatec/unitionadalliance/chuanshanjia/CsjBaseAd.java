/*
 * requestAd and showAd here only log the step and adInfoModel through TraceAdLogger.process;
 * subclasses request and show the ad itself.
 */
package com.quatatec.unitionadalliance.chuanshanjia;

import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 穿山甲广告的父类，子类在请求和展示前调用super记录日志
 */
public abstract class CsjBaseAd extends AbsBaseAd {

    @Override
    public void requestAd() {
        TraceAdLogger.process("穿山甲请求广告", adInfoModel);
    }

    @Override
    public void showAd() {
        TraceAdLogger.process("穿山甲展示广告", adInfoModel);
    }
}
