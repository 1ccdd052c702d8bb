/*
 * Gets the model back either way; a failure adds an error code and a message as strings.
 */
package com.quatatec.unitionadbase.impl;

import com.quatatec.unitionadbase.model.AdInfoModel;

/**
 * 广告源请求结果
 */
public interface IRequestAdListener {

    void onLoadSuccess(AdInfoModel adInfoModel);

    void onLoadError(AdInfoModel adInfoModel, String errorCode, String errorMsg);
}
