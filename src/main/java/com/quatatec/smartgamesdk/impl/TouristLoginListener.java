/*
 * Receives a tourist login's outcome: a TouristModel on success, otherwise an error number and
 * message.
 */
package com.quatatec.smartgamesdk.impl;

import com.quatatec.smartgamesdk.model.TouristModel;

/**
 * desc：游客登录结果回调
 */
public interface TouristLoginListener {

    void onSuccess(TouristModel touristModel);

    void onFailed(int errorNo, String errMsg);
}
