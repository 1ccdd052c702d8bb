/*
 * Wraps three ad-backend HTTP calls: the per-position strategy request, the operation-info request
 * and the startup configuration request. Non-empty strategy replies are cached as JSON, both in
 * the static map and in SpUtils, under MIDAS_PREFIX plus the position id. When the HTTP code
 * itself is not the success code, the caller is served from the map first and then from SpUtils,
 * and only gets a failure if neither has data. The configuration request retries on failure up to
 * a fixed count. On success it writes values into GlobalConstants and initialises each listed
 * alliance through AlliancePluginProvider.
 */
package com.quatatec.unitionadbusiness.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.http.callback.HttpCallback;
import com.quatatec.unitionadbase.http.utils.HttpHelp;
import com.quatatec.unitionadbase.model.AdStrategyLayerModel;
import com.quatatec.unitionadbase.model.ErrorCode;
import com.quatatec.unitionadbase.utils.AppUtils;
import com.quatatec.unitionadbase.utils.ContextUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbusiness.model.AllianceAppInfoModel;
import com.quatatec.unitionadbusiness.model.ConfigurationModel;
import com.quatatec.unitionadbusiness.model.OperateInfoModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * API的控制器
 */

public class ApiProvider {

    /**
     * One shared Gson both serialises successful strategy replies for the cache and parses them
     * back during fallback.
     */
    private static Gson gson = new Gson();

    //各个广告位对应的策略JSON保存在Map里面
    private static Map<String, String> sStrategyJsonMap = new HashMap<>();

    //保存配置接口的请求次数
    private static int sConfigRequestCount = 0;
    //保存配置接口的最大请求次数
    private static final long CONFIG_MAX_REQUEST_COUNT = 3;

    /**
     * Read from SharedPreferences on first use and then kept in these static fields. A field that
     * is still empty is read again on each strategy request until it holds a value.
     */
    private static String sProvince;
    private static String sCity;
    private static String sModel;

    private final static String MIDAS_PREFIX = "MIDAS_";//策略数据本地缓存前缀MIDAS_ + adpostID

    /**
     * 获取广告策略分层应答数据
     * @param adPositionId
     * @param httpCallback
     */
    public static void obtainStrategyInfoFromServer(final String adPositionId, final HttpCallback<AdStrategyLayerModel> httpCallback) {
        // Built field by field inside one try. If any step throws, the exception is only printed
        // and the request is still sent with whatever fields were set before it.
        JSONObject requestJson = new JSONObject();

        try {
            //appid
            requestJson.put("appid", GlobalConstants.sAdConfig.getAppId());
            //adpostId
            requestJson.put("adpostId", adPositionId);
            //sdkVersion 写死12
            requestJson.put("sdkVersion", "12");
            //xnid
            requestJson.put("xnid", AppUtils.getPrimaryId());

            JSONObject addInfoJSONObject = new JSONObject();

            // The preferences file is opened on every request but only read for fields that are
            // still empty.
            SharedPreferences sharedPreferences = ContextUtils.getContext()
                    .getSharedPreferences("NIU_DATA_PROVIDER", Context.MODE_PRIVATE);
            if(TextUtils.isEmpty(sProvince)) {
                sProvince = sharedPreferences.getString("PROVINCE", "");
            }
            if(TextUtils.isEmpty(sCity)) {
                sCity = sharedPreferences.getString("CITY", "");
            }
            if(TextUtils.isEmpty(sModel)) {
                sModel = sharedPreferences.getString("MODEL", "");
            }

            addInfoJSONObject.put("s", sProvince);
            addInfoJSONObject.put("city", sCity);
            addInfoJSONObject.put("phonemodel", sModel);
            addInfoJSONObject.put("versioncode", AppUtils.getVersionName());
            addInfoJSONObject.put("market_name", GlobalConstants.sAdConfig != null ? GlobalConstants.sAdConfig.getChannel() : "");

            // add_info is sent as a JSON string nested inside the request body, not as a nested
            // object.
            requestJson.put("add_info", addInfoJSONObject.toString());

        }  catch (Exception e) {
            e.printStackTrace();
        }


        HttpHelp.getInstance().post("pizarroadsenseapi/ads/v5/strategyInfo"
                , requestJson.toString()
                , new HttpCallback<AdStrategyLayerModel>() {
                    @Override
                    public void onFailure(int httpResponseCode, int errorCode, String message) {
                        try {
                            // Splits failures into two cases. A non-success HTTP code triggers the
                            // cached fallback. A success HTTP code carrying a server-side error is
                            // passed straight through, and the position's cached ads are then
                            // removed.
                            if (httpResponseCode != Integer.parseInt(ErrorCode.HTTP_RESPONSE_SUCCESS_CODE.errorCode)) {
                                //httpcode错误时使用上一次本地保存的策略

                                TraceAdLogger.debug("策略接口通信异常 通信错误码:" + httpResponseCode + "使用上一次本地api的策略");

                                String key = MIDAS_PREFIX + adPositionId;
                                String beforeConfigInfoJson = "";
                                //用于buriedpoint使用
                                String strategyType = "0";
                                //先从Map里面取
                                if (sStrategyJsonMap != null && sStrategyJsonMap.containsKey(key)) {
                                    // strategyType becomes "1" when the in-memory map had the JSON
                                    // and stays "0" when it came from SpUtils. It reaches the
                                    // caller as the dataFlag argument of onSuccess.
                                    beforeConfigInfoJson = sStrategyJsonMap.get(key);
                                }

                                if (!TextUtils.isEmpty(beforeConfigInfoJson)) {
                                    //源自引擎缓存
                                    strategyType = "1";
                                } else {
                                    // Reached only when the static map has no entry for this key,
                                    // for example when no strategy request has succeeded yet in
                                    // this process.
                                    beforeConfigInfoJson = SpUtils.getString(key, "");
                                    if (!TextUtils.isEmpty(beforeConfigInfoJson)) {
                                        //源本地备份
                                        strategyType = "0";
                                    }
                                }

                                if (!TextUtils.isEmpty(beforeConfigInfoJson)) {
                                    try {
                                        AdStrategyLayerModel configBean
                                                = gson.fromJson(beforeConfigInfoJson, AdStrategyLayerModel.class);
                                        // The fallback is reported as a success but carries the
                                        // failed request's HTTP code, so callers must use dataFlag
                                        // to tell cached data from a fresh reply.
                                        httpCallback.onSuccess(httpResponseCode, strategyType, configBean);
                                    } catch (Exception e) {
                                        // A cached JSON that no longer parses into
                                        // AdStrategyLayerModel becomes an API_DATA_PARSE_EXCEPTION
                                        // failure.
                                        httpCallback.onFailure(httpResponseCode
                                                , Integer.parseInt(ErrorCode.API_DATA_PARSE_EXCEPTION.errorCode)
                                                , ErrorCode.API_DATA_PARSE_EXCEPTION.errorMsg);
                                    }
                                } else {
                                    // With no cache in either place, the original failure is
                                    // forwarded unchanged.
                                    httpCallback.onFailure(httpResponseCode, errorCode, message);
                                }
                            } else {
                                TraceAdLogger.debug("策略接口请求失败 服务端错误码:" + errorCode);
                                // The caller is notified before the cached ads are removed.
                                httpCallback.onFailure(httpResponseCode, errorCode, message);
                                //如果策略分层API失败，移除引擎中缓存的该广告位广告
                                AdCacheProvider.getInstance().removeAllAdInfoFromCache(adPositionId);
                            }
                        } catch (Exception e) {
                            // Any exception during the fallback is still reported to the caller,
                            // with the failure's own code and message.
                            httpCallback.onFailure(httpResponseCode, errorCode, message);
                        }
                    }

                    @Override
                    public void onSuccess(int httpResponseCode, String dataFlag, AdStrategyLayerModel response) {
                        // A null reply or an empty adsStrategy is turned into a
                        // STRATEGY_DATA_EMPTY failure through the onFailure above. If
                        // httpResponseCode equals the success code, that failure takes the
                        // pass-through branch, which clears the cached ads and does not fall back
                        // to the stored strategy.
                        if (response == null ||  response.adsStrategy == null ||  response.adsStrategy.size() <= 0) {
                            ErrorCode errorCode = ErrorCode.STRATEGY_DATA_EMPTY;
                            onFailure(httpResponseCode, Integer.parseInt(errorCode.errorCode), errorCode.errorMsg);
                        } else {
                            //正常的返回值
                            httpCallback.onSuccess(httpResponseCode, dataFlag, response);

                            //错误情况下的备份恢复 需要保存到本地 保存错误回调时的库存
                            String key = MIDAS_PREFIX + adPositionId;
                            // Caching happens only after the caller's onSuccess returns. Both
                            // stores are overwritten, so the fallback always holds the latest
                            // non-empty reply.
                            String valueJson = gson.toJson(response);
                            //保存至SP
                            SpUtils.setString(key, valueJson);
                            //保存至Map
                            if (sStrategyJsonMap != null) {
                                sStrategyJsonMap.put(key, valueJson);
                            }
                        }
                    }
                });
    }

    /**
     * 获取运营数据信息
     * @param operationId
     * @param httpCallback
     */
    public static void obtainOperationInfoFromServer(String operationId, final HttpCallback<OperateInfoModel> httpCallback) {
        // Follows the same pattern as the strategy request but keeps no cache. A null body becomes
        // OPERATE_INFO_DATA_EMPTY, and every failure goes straight to the caller. If building the
        // JSON throws, the error is swallowed and the request is sent with the fields set so far.
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("appId", GlobalConstants.sAdConfig.getAppId());
            requestJson.put("operatingId", operationId);
        }  catch (Exception e) {

        }
        HttpHelp.getInstance().post("pizarroadsenseapi/ads/v1/operatingInfo"
                , requestJson.toString()
                , new HttpCallback<OperateInfoModel>() {
                    @Override
                    public void onFailure(int httpResponseCode, int errorCode, String message) {
                        httpCallback.onFailure(httpResponseCode, errorCode, message);
                    }

                    @Override
                    public void onSuccess(int httpResponseCode, String dataFlag, OperateInfoModel response) {
                        if (response == null) {
                            ErrorCode errorCode = ErrorCode.OPERATE_INFO_DATA_EMPTY;
                            onFailure(httpResponseCode, Integer.parseInt(errorCode.errorCode), errorCode.errorMsg);
                        } else {
                            //正常的返回值
                            httpCallback.onSuccess(httpResponseCode, dataFlag, response);
                        }
                    }
                });
    }

    /**
     * Retry trace: the first call runs at count 0, and each failure raises the count and calls
     * again. With a limit of 3, the calls at counts 0, 1 and 2 send a request and the call at
     * count 3 returns here, so at most three requests are sent. The count grows only on failure,
     * and once it reaches the limit, later calls send nothing.
     */
    public static void obtainConfigurationConfig() {
        //超过最大请求次数则不再请求
        if(sConfigRequestCount >= CONFIG_MAX_REQUEST_COUNT) {
            return;
        }

        HttpHelp.getInstance().getInChildThread("pizarroadsenseapi/config/v3/ads?appId="
                + GlobalConstants.sAdConfig.getAppId(), new HttpCallback<ConfigurationModel>() {

            @Override
            public void onFailure(int httpResponseCode, int errorCode, String message) {
                if(sConfigRequestCount < CONFIG_MAX_REQUEST_COUNT) {
                    sConfigRequestCount ++;
                    obtainConfigurationConfig();
                }
            }

            @Override
            public void onSuccess(int httpResponseCode, String dataFlag, ConfigurationModel response) {
                // A null body is ignored and does not trigger a retry.
                if (response != null) {
                    try {
                        TraceAdLogger.debug("启动配置拉取成功");
                        //赋值广告源有效时长
                        int adsSourceValidTime = response.adsSourceValidTime;
                        // Zero or a negative value keeps the existing global. A positive value in
                        // seconds is stored in milliseconds, e.g. 1800 becomes 1800000.
                        if(adsSourceValidTime > 0) {
                            GlobalConstants.sAdsSourceValidTime = adsSourceValidTime * 1000;
                        }
                        //赋值MobvistaAppKey
                        String mobVistaAppKey = response.mobVistaAppKey;
                        // An empty key keeps the previous global value.
                        if(!TextUtils.isEmpty(mobVistaAppKey)) {
                            GlobalConstants.sMobVistaAppKey = mobVistaAppKey;
                        }

                        //初始化联盟
                        TraceAdLogger.debug("####### thread : " + Thread.currentThread().toString());
                        if(response.allianceBases != null && response.allianceBases.size() > 0) {
                            //避免在子线程中出现的Can't create handler inside thread
                            try {
                                // Looper.prepare gives a non-main thread a Looper, so plugin init
                                // code that creates a Handler can run here. The catch absorbs the
                                // exception Looper.prepare throws when the thread already has one.
                                if (Looper.getMainLooper() != Looper.myLooper()) {
                                    Looper.prepare();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Each entry takes one of two paths. The content-source entry only has
                            // its advertId parsed as a long and stored globally; a non-numeric id
                            // is printed and skipped. Every other entry is passed to singleInit
                            // under its union code.
                            for (AllianceAppInfoModel allianceAppInfoModel : response.allianceBases) {
                                //快手内容源单独处理，只保存内容ID
                                if(TextUtils.equals("kuaishou_content_source", allianceAppInfoModel.advertUnion)) {
                                    try {
                                        if (!TextUtils.isEmpty(allianceAppInfoModel.advertId)) {
                                            GlobalConstants.sKsContentId = Long.parseLong(allianceAppInfoModel.advertId);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    singleInit(allianceAppInfoModel.advertUnion, allianceAppInfoModel);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception ends the processing. Alliances after the failing entry are
                        // not initialised, and globals already assigned keep their new values.
                        TraceAdLogger.debug("api provider exception : " + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Looks up the plugin registered for the code, and an unknown code does nothing. A known
     * plugin is initialised with the server's advertId only when AppUtils.enableInit allows its
     * code.
     */
    private static void singleInit(String unionCode, AllianceAppInfoModel allianceAppInfoModel) {
        AbsAlliancePlugin plugin = AlliancePluginProvider.getsInstance().getAlliancePlugin(unionCode);
        if(plugin != null) {
            TraceAdLogger.debug("api plugin init : " + plugin.getClass().getName() + "appId : " + allianceAppInfoModel.advertId);
            //是否符合初始化策略
            if(AppUtils.enableInit(plugin.unionCode())) {
                plugin.init(allianceAppInfoModel.advertId);
            }
        }
    }
}
