/*
 * Clears the locally stored appId of the "youlianghui" plugin when a load for that union reports
 * error code "2001", looking the plugin up by the model's union code. A null model, another union
 * or another code leaves everything unchanged.
 */
package com.quatatec.unitionadbusiness.utils;

import android.text.TextUtils;

import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.model.AdInfoModel;
import com.quatatec.unitionadbusiness.provider.AlliancePluginProvider;

public class ExceptionUtils {

    /**
     * 优量汇返回错误码2001时 清空插件本地缓存的AppId
     */
    public static void dealWithYlhInitException(AdInfoModel adInfoModel, String errorCode) {
        if (adInfoModel == null) {
            return;
        }
        if (TextUtils.equals("youlianghui", adInfoModel.adUnion)
                && TextUtils.equals("2001", errorCode)) {
            final AbsAlliancePlugin alliancePlugin = AlliancePluginProvider.getsInstance().getAlliancePlugin(adInfoModel.adUnion);
            if (alliancePlugin != null) {
                alliancePlugin.setsLocalAppId("");
            }
        }
    }
}
