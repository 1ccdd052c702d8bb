/*
 * Base activity that receives WeChat callbacks and turns them into WXHelper login events. onCreate
 * and onNewIntent hand the intent to an IWXAPI built with the stored WeChat app ID, which then
 * calls onReq or onResp; both of those close the activity. It relies on GameOpenSDK.init having
 * stored the config in GlobalConfig.sInitConfig in this process.
 */
package com.quatatec.smartgamesdk.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.smartgamesdk.utils.AppUtils;
import com.quatatec.smartgamesdk.utils.WXHelper;

/**
 * desc：微信code回调
 */
public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI iWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The orientation adjustment applies only on API 26 and only to translucent or floating
        // activities.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (AppUtils.isTranslucentOrFloating(this)) {
                AppUtils.fixOrientation(this);
            }
        }
        iWxApi = WXAPIFactory.createWXAPI(this, GlobalConfig.sInitConfig.getWxAppId(), false);
        try {
            iWxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent consistent with the intent that is handled next.
        setIntent(intent);
        iWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // 微信发起的请求，不做处理
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The listener is fetched at response time from the WXHelper singleton, and every branch
        // tolerates it being null.
        WXHelper.WxLoginEventListener wxLoginEventListener = WXHelper.getInstance().getWxLoginEventListener();

        if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) { // 用户取消
            if (wxLoginEventListener != null) {
                wxLoginEventListener.authorizeFailed(baseResp.errCode, "取消登录");
            }
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) { // 登录成功
            // For a successful response, type 1 is cast to SendAuth.Resp and its code goes to
            // authorizeSuccess. Type 2 is ignored, and any other type is reported as a failure
            // carrying the OK error code.
            if (baseResp.getType() == 1) {
                SendAuth.Resp passportAuthorizeResp = (SendAuth.Resp) baseResp;
                if (wxLoginEventListener != null) {
                    wxLoginEventListener.authorizeSuccess(passportAuthorizeResp.code);
                }
            } else if (baseResp.getType() == 2) { // 分享结果，此处不处理
            } else { // 登录失败
                if (wxLoginEventListener != null) {
                    wxLoginEventListener.authorizeFailed(baseResp.errCode, "登录失败");
                }
            }
        } else { // 登录失败
            if (wxLoginEventListener != null) {
                wxLoginEventListener.authorizeFailed(baseResp.errCode, "登录失败");
            }
        }
        // Every branch ends here, so the activity closes after each response.
        finish();
    }
}
