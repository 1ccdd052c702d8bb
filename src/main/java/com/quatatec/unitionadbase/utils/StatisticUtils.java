/*
 * Builds JSON payloads for ad data points and sends them with NiuDataAPI.trackEvent.
 * Position-level events start from base, which copies the shared StatisticBaseProperties.
 * Source-level events start from ofAd, which adds the AdInfoModel's position, type and union, plus
 * its strategy's id and weight when a strategy is set. Each duration is the current time minus a
 * start time the caller supplies.
 */
package com.quatatec.unitionadbase.utils;

import android.app.Application;

import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.StatisticBaseProperties;

import org.json.JSONObject;

import java.util.UUID;

/**
 * 广告数据点，经数数 SDK 上报
 */
public class StatisticUtils {

    public static void init(Application application, String channel, String productId, String serverUrl, String businessUrl) {
        NiuDataAPI.init(application, channel, productId, serverUrl);
    }

    /**
     * 一次广告位请求的公共属性，unitRequestId 每次新生成
     */
    public static StatisticBaseProperties buildStatisticBaseProperties() {
        StatisticBaseProperties properties = new StatisticBaseProperties();
        // A random UUID with its hyphens removed, 32 hex characters, so each request gets its own
        // id.
        properties.setUnitRequestId(UUID.randomUUID().toString().replace("-", ""));
        return properties;
    }

    /**
     * 同一广告位的各广告源共用同一个公共属性对象
     */
    public static void insertPropertiesInAdInfoModel(StatisticBaseProperties properties, AdInfoModel adInfoModel) {
        // The object is shared, not copied, so a later change such as setUnitBestWaiting shows in
        // every source's later events.
        adInfoModel.statisticBaseProperties = properties;
    }

    /**
     * 广告位策略请求；strategyType：3 接口，1 内存缓存，0 本地备份
     */
    public static void strategyConfigurationRequest(StatisticBaseProperties properties, String adPositionId, String adStrategyId,
                                                    String httpCode, String apiCode, String strategyType, long beginTime) {
        JSONObject json = base(properties);
        put(json, "ad_position_id", adPositionId);
        put(json, "strategy_id", adStrategyId);
        put(json, "http_code", httpCode);
        put(json, "api_code", apiCode);
        put(json, "strategy_type", strategyType);
        put(json, "duration", System.currentTimeMillis() - beginTime);
        NiuDataAPI.trackEvent("ad_strategy_request", "广告位策略请求", json);
    }

    /**
     * 广告源请求结果；resultCode 为 200 或错误码
     */
    public static void advertisingSourceRequest(AdInfoModel adInfoModel, String resultCode, int unitRequestType, int requestNum, long beginLoadTime) {
        JSONObject json = ofAd(adInfoModel);
        put(json, "result_code", resultCode);
        put(json, "unit_request_type", unitRequestType);
        put(json, "request_num", requestNum);
        put(json, "duration", System.currentTimeMillis() - beginLoadTime);
        NiuDataAPI.trackEvent("ad_source_request", "广告源请求", json);
    }

    /**
     * 广告位请求汇总：请求源个数、成功个数、耗时
     */
    public static void advertisingPositionRequest(StatisticBaseProperties properties, int unitRequestNum, int unitRequestType, long consumeTime, int successNum) {
        // Unlike the source events, this one carries no position id; it is linked to its sources
        // only through unit_request_id.
        JSONObject json = base(properties);
        put(json, "unit_request_num", unitRequestNum);
        put(json, "unit_request_type", unitRequestType);
        put(json, "duration", consumeTime);
        put(json, "success_num", successNum);
        NiuDataAPI.trackEvent("ad_position_request", "广告位请求", json);
    }

    public static void advertisingOfferShow(AdInfoModel adInfoModel, long lastTime) {
        trackAd("ad_show", "广告曝光", adInfoModel, lastTime);
    }

    public static void advertisingClick(AdInfoModel adInfoModel, long lastTime) {
        trackAd("ad_click", "广告点击", adInfoModel, lastTime);
    }

    public static void advertisingClose(AdInfoModel adInfoModel, long lastTime) {
        trackAd("ad_close", "广告关闭", adInfoModel, lastTime);
    }

    public static void advertisingRewardedClose(AdInfoModel adInfoModel, long lastTime) {
        trackAd("ad_rewarded_close", "激励广告关闭", adInfoModel, lastTime);
    }

    public static void advertisingRewarded(AdInfoModel adInfoModel, long lastTime) {
        trackAd("ad_rewarded", "激励完成", adInfoModel, lastTime);
    }

    private static void trackAd(String eventCode, String eventName, AdInfoModel adInfoModel, long lastTime) {
        JSONObject json = ofAd(adInfoModel);
        put(json, "duration", System.currentTimeMillis() - lastTime);
        NiuDataAPI.trackEvent(eventCode, eventName, json);
    }

    private static JSONObject base(StatisticBaseProperties properties) {
        JSONObject json = new JSONObject();
        // Without properties the payload starts empty and the three shared keys are left out.
        if (properties != null) {
            put(json, "unit_request_id", properties.getUnitRequestId());
            put(json, "unit_best_waiting", properties.getUnitBestWaiting());
            // org.json drops a key whose value is null, so an unset priorityS leaves priority_s
            // out; unitBestWaiting is an int and is always sent, as 0 when unset.
            put(json, "priority_s", properties.getPriorityS());
        }
        return json;
    }

    private static JSONObject ofAd(AdInfoModel adInfoModel) {
        // adInfoModel must be non-null, since its fields are read without a check.
        JSONObject json = base(adInfoModel.statisticBaseProperties);
        put(json, "ad_position_id", adInfoModel.adPositionId);
        put(json, "ad_type", adInfoModel.adType);
        put(json, "ad_union", adInfoModel.adUnion);
        if (adInfoModel.parallelStrategy != null) {
            put(json, "ad_id", adInfoModel.parallelStrategy.adId);
            put(json, "weight", adInfoModel.parallelStrategy.weight);
        }
        return json;
    }

    /**
     * A rejected value is printed and skipped, so one bad field never stops the event from being
     * sent.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
