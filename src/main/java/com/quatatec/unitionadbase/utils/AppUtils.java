/*
 * Reads application info through the Application from ContextUtils and builds, by reflection, the
 * ad network plugins listed in the manifest. enableInit checks a union code against the configured
 * disable list.
 */
package com.quatatec.unitionadbase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.quatatec.statistic.NiuDataAPI;
import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.global.GlobalConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用信息与联盟插件发现
 */
public class AppUtils {

    /**
     * 清单 application 下的 meta-data：name 为 前缀 + 联盟编码，value 为插件类名
     */
    private static final String PLUGIN_META_PREFIX = "midas_alliance_plugin_";

    /**
     * 按清单 meta-data 创建各联盟插件，并设置其联盟编码；类不存在的跳过
     */
    public static List<AbsAlliancePlugin> parseAbsAlliancePlugin() {
        List<AbsAlliancePlugin> plugins = new ArrayList<>();
        try {
            Context context = ContextUtils.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null) {
                return plugins;
            }
            // Keys come from the Bundle in no set order, so the order of the plugin list is not
            // fixed.
            for (String key : metaData.keySet()) {
                if (!key.startsWith(PLUGIN_META_PREFIX)) {
                    continue;
                }
                // Each entry is caught on its own, so a missing class, a class that is not an
                // AbsAlliancePlugin, or one without a no-argument constructor is skipped while the
                // rest still load.
                try {
                    Class<?> cls = Class.forName(String.valueOf(metaData.get(key)));
                    AbsAlliancePlugin plugin = (AbsAlliancePlugin) cls.getDeclaredConstructor().newInstance();
                    // The union code is whatever follows the prefix; for a key made of the prefix
                    // plus "xyz" it is "xyz".
                    plugin.setUnionCode(key.substring(PLUGIN_META_PREFIX.length()));
                    plugins.add(plugin);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugins;
    }

    /**
     * 联盟是否允许初始化：不在配置的禁用列表中
     */
    public static boolean enableInit(String unionCode) {
        // A missing config or a missing list allows every union.
        if (GlobalConstants.sAdConfig == null || GlobalConstants.sAdConfig.getDisableAllianceInitList() == null) {
            return true;
        }
        return !GlobalConstants.sAdConfig.getDisableAllianceInitList().contains(unionCode);
    }

    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        Context context = ContextUtils.getContext();
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    /**
     * Returns an empty string on any failure, including a null Context before ContextUtils.init;
     * getVersionCode returns 0 in the same cases.
     */
    public static String getVersionName() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            return packageInfo().versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAppName() {
        try {
            Context context = ContextUtils.getContext();
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备主标识：数数 SDK 的 UUID
     */
    public static String getPrimaryId() {
        return NiuDataAPI.getUUID();
    }
}
