package com.quatatec.unitionadbase.global;

import com.quatatec.unitionadbase.config.AdConfig;

/**
 * 广告SDK常量类
 */

public class GlobalConstants {
    /**
     * 初始化广告SDK的配置
     */
    public static AdConfig sAdConfig;
    /**
     * 服务器秘钥
     */
    public static final String APP_SECRET = "YOUR_APP_SECRET";
    /**
     * 广告资源有效时间（毫秒）
     */
    public static long sAdsSourceValidTime = 45 * 60 * 1000L;
    /**
     * Mobvista 默认AppKey
     */
    public static String sMobVistaAppKey = "YOUR_MOBVISTA_APP_KEY";

    /**
     * 快手信息流 默认contentId
     */
    public static long sKsContentId = 5165000031L;
}
