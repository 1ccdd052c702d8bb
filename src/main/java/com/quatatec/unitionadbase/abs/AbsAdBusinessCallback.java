/*
 * Receives ad lifecycle events for business code; every hook is an empty no-op, so a subclass
 * overrides only the events it cares about.
 */
package com.quatatec.unitionadbase.abs;

import com.quatatec.unitionadbase.model.AdInfoModel;

/**
 * 广告的回调
 */
public abstract class AbsAdBusinessCallback {
    public void onAdLoaded(AdInfoModel adModel) {
    }

    public void onAdLoadError(String errorCode, String errorMsg) {
    }

    public void onAdExposure(AdInfoModel adModel) {
    }

    public void onAdClick(AdInfoModel adModel) {
    }

    public void onAdClose(AdInfoModel adModel) {

    }

    public void onChangeAnotherAd(AdInfoModel adModel) {
    }

    public void onAdVideoComplete(AdInfoModel adModel) {
    }


}
