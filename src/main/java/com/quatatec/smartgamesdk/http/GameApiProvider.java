/*
 * Sends the SDK's two login requests to a backend as JSON POSTs and stores what comes back.
 * touristLogin posts device and app details. On success it saves the returned tourist id locally
 * and registers it with NiuDataAPI. wxLogin posts a WeChat code together with that saved tourist
 * id, so it is meant to follow a tourist login; otherwise the id sent is the stored default, an
 * empty string. Both go through post, which picks the base address from GlobalConfig.sInitConfig,
 * so that config must be set before any call.
 */
package com.quatatec.smartgamesdk.http;

import com.google.gson.Gson;
import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.smartgamesdk.impl.TouristLoginListener;
import com.quatatec.smartgamesdk.impl.WeiXinLoginListener;
import com.quatatec.smartgamesdk.model.TouristModel;
import com.quatatec.smartgamesdk.model.WeiXinModel;
import com.quatatec.smartgamesdk.utils.DeviceUtils;
import com.quatatec.smartgamesdk.utils.LocalPreferencesUtils;
import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.http.callback.HttpCallback;
import com.quatatec.unitionadbase.http.utils.HttpHelp;
import com.quatatec.unitionadbase.utils.AppUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class GameApiProvider {

    /**
     * 正式环境地址
     */
    private static final String RELEASE_API_URL = "https://api.example/";
    /**
     * 测试环境地址
     */
    private static final String TEST_API_URL = "https://test-api.example/";

    public static void touristLogin(final TouristLoginListener touristLoginListener) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("uniqueId", DeviceUtils.getDeviceId());
            postBody.put("appVer", AppUtils.getVersionCode());
            postBody.put("appName", AppUtils.getAppName());
            postBody.put("osSystem", "1");
            postBody.put("appId", GlobalConfig.sInitConfig.getAppId());
            postBody.put("channelNo", GlobalConfig.sInitConfig.getChannel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("xnusercenter/getTouristId", postBody.toString(), new HttpCallback<TouristModel>() {

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                // Only errorCode and msg reach the listener; the HTTP status code is dropped.
                if (touristLoginListener != null) {
                    touristLoginListener.onFailed(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, String message, TouristModel touristModel) {
                if (touristModel != null) {
                    // Nothing is saved when no listener was passed, so the tourist id is persisted
                    // and registered only for callers that supply one.
                    if (touristLoginListener != null) {
                        NiuDataAPI.setUserId(touristModel.touristId);
                        LocalPreferencesUtils.saveTouristIdInSp(touristModel.touristId);
                        touristLoginListener.onSuccess(touristModel);
                    }
                } else {
                    // An empty body is turned into a failure with error code 9999, which the
                    // listener sees through onFailure above.
                    onFailure(201, 9999, "服务端返回数据为空");
                }
            }
        });
    }


    public static void wxLogin(String code, final WeiXinLoginListener weiXinLoginListener) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("appId", GlobalConfig.sInitConfig.getAppId());
            postBody.put("code", code);
            postBody.put("touristId", LocalPreferencesUtils.getTouristIdFromSp());
        } catch (Exception e) {
            e.printStackTrace();
        }
        post("xnusercenter/getWeChatUserInfo", postBody.toString(), new HttpCallback<WeiXinModel>() {

            @Override
            public void onFailure(int statusCode, int errorCode, String msg) {
                if (weiXinLoginListener != null) {
                    weiXinLoginListener.onFailed(errorCode, msg);
                }
            }

            @Override
            public void onSuccess(int statusCode, String message, WeiXinModel weiXinModel) {
                if (weiXinModel != null) {
                    if (weiXinLoginListener != null) {
                        // The response's touristId is replaced by the locally stored one before
                        // anything is saved or serialised.
                        weiXinModel.touristId = LocalPreferencesUtils.getTouristIdFromSp();
                        LocalPreferencesUtils.saveWxOpenIdInSp(weiXinModel.openId);
                        LocalPreferencesUtils.saveWxLoginTicketInSp(weiXinModel.loginTicket);
                        LocalPreferencesUtils.saveWxNickNameInSp(weiXinModel.nickName);
                        LocalPreferencesUtils.saveWxHeadImgUrlInSp(weiXinModel.headImgUrl);
                        LocalPreferencesUtils.saveWxSexInSp(weiXinModel.sex);
                        LocalPreferencesUtils.saveWxProvinceInSp(weiXinModel.province);
                        LocalPreferencesUtils.saveWxCityInSp(weiXinModel.city);
                        LocalPreferencesUtils.saveWxCountryInSp(weiXinModel.country);
                        // Also kept in GlobalConfig as an in-memory copy of the open id.
                        GlobalConfig.openId = weiXinModel.openId;
                        // Serialised after touristId is set, so the json string includes the
                        // stored tourist id.
                        weiXinModel.json = new Gson().toJson(weiXinModel);
                        weiXinLoginListener.onSuccess(weiXinModel);
                    }
                } else {
                    onFailure(201, 9999, "服务端返回数据为空");
                }
            }
        });
    }

    /**
     * 使用post请求
     *
     * @param url
     * @param params
     * @param callback
     * @param <T>
     */
    public static <T> void post(String url, String params, HttpCallback<T> callback) {
        // The body is sent as JSON with a UTF-8 charset, so params must already be a JSON string.
        RequestBody requestBody = RequestBody.create(MediaType
                .parse("application/json; charset=utf-8"), params);
        String apiUrl = RELEASE_API_URL;
        // A false isIsFormal selects the test server; for example,
        // "xnusercenter/getWeChatUserInfo" then becomes the test base followed by that path.
        if (!GlobalConfig.sInitConfig.isIsFormal()) {
            apiUrl = TEST_API_URL;
        }
        Request request = new Request.Builder().url(apiUrl + url).post(requestBody).build();
        // The request is handed to the shared HttpHelp instance, which delivers the result to
        // callback.
        HttpHelp.getInstance().sendRequest(request, callback);
    }
}
