/*
 * Receives a WeChat login's outcome; WXHelper.wxLogin passes authorization failures straight to
 * onFailed.
 */
package com.quatatec.smartgamesdk.impl;

import com.quatatec.smartgamesdk.model.WeiXinModel;

/**
 * desc：微信登录结果回调
 */
public interface WeiXinLoginListener {

    void onSuccess(WeiXinModel weiXinModel);

    void onFailed(int errorNo, String errMsg);
}
