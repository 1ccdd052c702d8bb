// Stand-in for the WeChat app behind the OpenSDK: answers requests by starting <package>.wxapi.WXEntryActivity.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The stand-in WeChat app is installed. A request from a registered app id is answered like the WeChat app:
 * a login with an auth code "standin-wx-code-N" (or a cancel, see cancelNextLogin), a share with success.
 * The answer is an intent to the app's wxapi.WXEntryActivity, which handleIntent turns back into the response.
 */
public class StandInWXAPI implements IWXAPI {

    private static final Set<String> sRegistered = ConcurrentHashMap.newKeySet();
    private static final AtomicInteger sCodes = new AtomicInteger();
    private static volatile boolean sCancelNextLogin;
    /** The last request the stand-in WeChat app received. */
    public static volatile BaseReq lastRequest;

    private final Context context;
    private final String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    /** The user cancels the next login in the stand-in WeChat app (set by a test). */
    public static void cancelNextLogin() {
        sCancelNextLogin = true;
    }

    @Override
    public boolean registerApp(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        sRegistered.add(appId);
        return true;
    }

    @Override
    public boolean isWXAppInstalled() {
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (appId == null || !sRegistered.contains(appId)) {
            return false;
        }
        lastRequest = req;
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("standin_wx_type", req.getType());
        int errCode = BaseResp.ErrCode.ERR_OK;
        if (req instanceof SendAuth.Req) {
            if (sCancelNextLogin) {
                sCancelNextLogin = false;
                errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
            } else {
                intent.putExtra("standin_wx_code", "standin-wx-code-" + sCodes.incrementAndGet());
            }
        }
        intent.putExtra("standin_wx_err_code", errCode);
        System.out.println("WeChat stand-in: " + (req instanceof SendAuth.Req ? "login" : "share")
                + " answered with errCode " + errCode);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || !intent.hasExtra("standin_wx_type")) {
            return false;
        }
        BaseResp resp;
        if (intent.getIntExtra("standin_wx_type", 0) == 1) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra("standin_wx_code");
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra("standin_wx_err_code", BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
