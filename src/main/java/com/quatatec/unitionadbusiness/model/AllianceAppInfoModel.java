/*
 * Plain holder with public fields, filled directly and never checked.
 */
package com.quatatec.unitionadbusiness.model;

/**
 * 联盟应用信息：联盟编码与其应用id
 */
public class AllianceAppInfoModel {

    public String advertUnion;
    public String advertId;
}
