/*
 * Public fields set directly; contentType picks what url is used for, and no field is checked.
 */
package com.quatatec.unitionadbusiness.model;

/**
 * 运营位信息（operatingInfo 的 data）
 */
public class OperateInfoModel {

    public String source;
    public String title;
    public String contentDesc;
    public String imgUrl;
    //1：下载APK 2、3：打开网页
    public int contentType;
    public String url;
}
