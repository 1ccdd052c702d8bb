package com.quatatec.smartgamesdk.constant;

import com.quatatec.smartgamesdk.config.InitConfig;

/**
 * desc：游戏SDK全局配置
 */
public class GlobalConfig {
    /**
     * 初始化配置，GameOpenSDK.init 在主进程中设置
     */
    public static InitConfig sInitConfig;
    /**
     * 微信登录后的openId
     */
    public static String openId;
    /**
     * 移动联盟OAID，可能为空
     */
    public static String OAid;
}
