package com.quatatec.smartgamesdk.model;

/**
 * desc：游客登录返回数据
 */
public class TouristModel {
    // 游客ID
    public String touristId;
}
