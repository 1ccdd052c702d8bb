/*
 * Builds one-line trace messages for key steps of an ad request and writes them to the Android log
 * at error level under the tag "trace_ad". The process, statistic and debug methods each put their
 * own category label in front of the message. They then pass it, with an optional ad model, to one
 * private formatter. That formatter appends whichever ad fields are set, each joined with a dash.
 */
package com.quatatec.unitionadbase.widget.logviewer;

import android.text.TextUtils;
import android.util.Log;

import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbase.model.AdPatternType;
import com.quatatec.unitionadbase.model.ParallelStrategy;

/**
 * 广告跟踪日志
 * 在广告请求流程过程中增加关键节点的日志
 */
public class TraceAdLogger {
    /**
     * Each single-argument overload passes a null model, so the logged line carries only the
     * labelled message and no ad details.
     */
    public static void process(String log) {
        process(log, null);
    }

    public static void process(String log, AdInfoModel adInfoModel) {
        log = "流程"+log;
        log(log, adInfoModel);
    }

    public static void statistic(String log) {
        statistic(log, null);
    }

    public static void statistic(String log, AdInfoModel adInfoModel) {
        log = "埋点"+log;
        log(log, adInfoModel);
    }

    public static void debug(String log) {
        debug(log, null);
    }

    public static void debug(String log, AdInfoModel adInfoModel) {
        log = "调试"+log;
        log(log, adInfoModel);
    }

    /**
     * The dash-joined fields are appended in a fixed order: position, union, strategy ids, title,
     * description and pattern type. A field that is null or empty is skipped entirely.
     */
    private static void log(String log, AdInfoModel adInfoModel) {
        if(!TextUtils.isEmpty(log)){
            String desc = log;
            if(adInfoModel != null){
                //广告位ID
                String adPositionId = adInfoModel.adPositionId;
                if(!TextUtils.isEmpty(adPositionId)){
                    desc = desc +"-" + "广告位:" + adPositionId;
                }

                //广告联盟
                String adUnion = adInfoModel.adUnion;
                if(!TextUtils.isEmpty(adUnion)){
                    desc = desc + "-" + "联盟:" + adUnion;
                }

                //联盟信息
                ParallelStrategy parallelStrategy = adInfoModel.parallelStrategy;
                // Both strategy ids are appended whenever the strategy exists, with no emptiness
                // check, unlike the string fields above.
                if( adInfoModel.parallelStrategy != null){
                    desc = desc + "-" + "联盟appId:" + parallelStrategy.adsAppId;
                    desc = desc + "-" + "广告id:" + parallelStrategy.adId;
                }

                //广告标题
                String title = adInfoModel.title;
                if(!TextUtils.isEmpty(title)){
                    desc = desc + "-" + "标题:" + title;
                }

                //广告描述
                String description = adInfoModel.description;
                if(!TextUtils.isEmpty(description)){
                    desc = desc + "-" + "描述:" + description;
                }

                //广告类型
                AdPatternType adPatternType = adInfoModel.adPatternType;
                // A pattern type other than the four listed leaves the type label with nothing
                // after its colon.
                if(adPatternType != null){
                    desc = desc + "-"+ "联盟类型:";
                    if(adPatternType == AdPatternType.BIG_IMG_TYPE){
                        desc = desc + "大图类型";
                    } else if(adPatternType == AdPatternType.SMALL_IMG_TYPE){
                        desc = desc + "小图类型";
                    } else if(adPatternType == AdPatternType.THREE_IMG_TYPE){
                        desc = desc + "三图类型";
                    } else if(adPatternType == AdPatternType.VIDEO_TYPE){
                        desc = desc + "视频类型";
                    }
                }

            }

            // For example, process("X") with a model whose only set field is adPositionId "12"
            // logs the process label, then "X", then "-", then the position label and "12".
            Log.e("trace_ad", desc);
        }
    }
}
