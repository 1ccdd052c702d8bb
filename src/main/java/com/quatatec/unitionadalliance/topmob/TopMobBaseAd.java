/*
 * Only logs the request and show steps with adInfoModel at debug level; subclasses load and
 * display the ad after calling these.
 */
package com.quatatec.unitionadalliance.topmob;

import com.quatatec.unitionadbase.abs.AbsBaseAd;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * TopMob 广告的父类，子类在 requestAd / showAd 中先调用这里
 */
public abstract class TopMobBaseAd extends AbsBaseAd {

    @Override
    public void requestAd() {
        TraceAdLogger.debug("TopMob 请求广告", adInfoModel);
    }

    @Override
    public void showAd() {
        TraceAdLogger.debug("TopMob 展示广告", adInfoModel);
    }
}
