/*
 * Mirrors a strategy response's data as public fields with no logic, so any field left unassigned
 * keeps its Java default: 0 for numbers, and null for strings, lists and nested objects. Example:
 * with adsenseClose unassigned, it reads 0, the do-nothing close mode.
 */
package com.quatatec.unitionadbase.model;

import java.util.List;

/**
 * 广告位策略分层应答（strategyInfo 的 data）
 */
public class AdStrategyLayerModel {

    public String adPostId;
    public String adStrategyId;
    public String adType;
    //2：运营位
    public int adsDisType;
    //最佳等待时间（定时器次数，秒）
    public int realBestwaiting;
    //广告源超时时间（秒）
    public int realTimeOut;
    public int csjLoadSeq;
    //1：开屏全屏
    public int openType;
    //展示间隔（秒）
    public long adsenseIntervalMinute;
    //关闭模式 0不处理 1自然日 2本次启动
    public int adsenseClose;
    //当日展示次数上限
    public long frequencyLimit;
    public int isSelfAdaption;
    public String subject;
    public int template;
    public int templateUsescenario;
    public AdNativeWrapModel defaultTemplateStyle;
    /**
     * templates, include and adsStrategy are null until assigned, so check them before use.
     */
    public List<Template> templates;
    public Include include;
    public List<SerialStrategy> adsStrategy;

    /**
     * One entry of templates; its fields also default to 0 or null.
     */
    public static class Template {
        public String styleId;
        public int pvLevel;
        public int skipPosition;
        public int guideStyle;
        public String guideText;
        public int loopshow;
        public int countdown;
    }

    /**
     * 包含关系：brotherNode 中的广告位共用 parentNode 的缓存
     */
    public static class Include {
        public String parentNode;
        public List<String> brotherNode;
    }
}
