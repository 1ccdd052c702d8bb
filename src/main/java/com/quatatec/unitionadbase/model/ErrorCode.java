/*
 * Error codes reported to business callbacks as a numeric string plus a message, and
 * setErrorCallback passes both fields of one constant to onAdLoadError. "200" marks success. The
 * negative values group by hundreds: the -100s cover network and strategy data, the -200s the
 * request flow, and the -300s loading and rendering.
 */
package com.quatatec.unitionadbase.model;

/**
 * 错误码，errorCode 均为可 parseInt 的数字字符串
 */
public enum ErrorCode {
    HTTP_RESPONSE_SUCCESS_CODE("200", "请求成功"),
    HTTP_RESPONSE_IO_EXCEPTION_CODE("-100", "网络请求异常"),
    API_RESPONSE_NOT_ARRIVED_EXCEPTION("-101", "接口数据未返回"),
    API_DATA_PARSE_EXCEPTION("-102", "接口数据解析异常"),
    STRATEGY_DATA_EMPTY("-103", "广告位策略为空"),
    OPERATE_INFO_DATA_EMPTY("-104", "运营位数据为空"),
    BUSINESS_AD_POSITION_EMPTY("-200", "广告位id为空"),
    AD_REQUEST_PARAMS_EXCEPTION("-201", "广告配置未初始化"),
    AD_POSITION_NOT_AVAILABLE("-202", "广告位受控不可用"),
    AD_REQUEST_OVER_AND_FAILED("-203", "广告请求完毕且全部失败"),
    AD_REQUEST_PARALLEL_STRATEGY_EXCEPTION("-204", "广告源策略异常"),
    AD_REQUEST_TIME_OUT("-205", "广告源请求超时"),
    AD_REQUEST_CSJ_SPLASH_TIME_OUT("-206", "开屏广告超时"),
    BUSINESS_AD_NO_AD_TYPE("-207", "不支持该广告类型"),
    NO_UNION_ERROR("-208", "不支持该广告联盟"),
    ACTIVITY_HAVE_EMPTY("-209", "当前页面为空"),
    AD_LOAD_EMPTY("-300", "广告数据为空"),
    AD_RENDER_FAILED("-301", "广告渲染失败"),
    AD_KS_ENABLE_STATUS("-302", "快手广告不可用"),
    AD_MGT_LOAD_FAILED("-303", "Mobvista广告加载失败"),
    AD_MGT_NOT_READY_STATUS("-304", "Mobvista广告未就绪"),
    AD_TOP_MOB_LOAD_FAILED("-305", "TopMob广告加载失败");

    /**
     * Kept as a string so it can go straight into callbacks and into data points such as
     * result_code.
     */
    public final String errorCode;
    public final String errorMsg;

    ErrorCode(String errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
