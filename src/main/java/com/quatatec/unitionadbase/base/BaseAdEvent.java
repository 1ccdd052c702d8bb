/*
 * Forwards an ad's exposure, click, close, video completion and change-ad events to the business
 * callback, each time passing the held adInfoModel. While no callback is set, each of these
 * methods does nothing. The fields are protected, so subclasses read the same model and callback.
 */
package com.quatatec.unitionadbase.base;

import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;

/**
 * 广告事件：持有广告实体与业务回调，各广告的曝光、点击、关闭、激励完成、换一个经此上报
 */
public class BaseAdEvent {

    protected AdInfoModel adInfoModel;
    protected AbsAdBusinessCallback adBusinessCallback;

    /**
     * Replaces only the model and keeps any callback set earlier.
     */
    public void setAdInfoModel(AdInfoModel adInfoModel) {
        this.adInfoModel = adInfoModel;
    }

    /**
     * Sets both at once; a null callback silences every event method.
     */
    public void setExtraInfo(AdInfoModel adInfoModel, AbsAdBusinessCallback adBusinessCallback) {
        this.adInfoModel = adInfoModel;
        this.adBusinessCallback = adBusinessCallback;
    }

    public void onAdShowExposure() {
        if (adBusinessCallback != null) {
            adBusinessCallback.onAdExposure(adInfoModel);
        }
    }

    public void onAdClick() {
        if (adBusinessCallback != null) {
            adBusinessCallback.onAdClick(adInfoModel);
        }
    }

    public void onAdClose() {
        if (adBusinessCallback != null) {
            adBusinessCallback.onAdClose(adInfoModel);
        }
    }

    public void onAdVideoComplete() {
        if (adBusinessCallback != null) {
            adBusinessCallback.onAdVideoComplete(adInfoModel);
        }
    }

    public void onChangeAnother() {
        if (adBusinessCallback != null) {
            adBusinessCallback.onChangeAnotherAd(adInfoModel);
        }
    }
}
