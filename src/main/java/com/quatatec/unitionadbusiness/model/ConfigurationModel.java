/*
 * Public fields only; allianceBases holds one AllianceAppInfoModel per entry and is null until
 * set.
 */
package com.quatatec.unitionadbusiness.model;

import java.util.List;

/**
 * 统一配置（config/v3/ads 的 data）
 */
public class ConfigurationModel {

    //广告源有效时长（秒）
    public int adsSourceValidTime;
    public String mobVistaAppKey;
    public List<AllianceAppInfoModel> allianceBases;
}
