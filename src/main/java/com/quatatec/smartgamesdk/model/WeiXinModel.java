package com.quatatec.smartgamesdk.model;

/**
 * desc：微信登录返回的用户信息
 */
public class WeiXinModel {
    // 游客ID（取自本地sp）
    public String touristId;
    // 微信openId
    public String openId;
    // 登录凭证
    public String loginTicket;
    // 昵称
    public String nickName;
    // 头像地址
    public String headImgUrl;
    // 性别
    public String sex;
    // 省份
    public String province;
    // 城市
    public String city;
    // 国家
    public String country;
    // 以上字段的json
    public String json;
}
