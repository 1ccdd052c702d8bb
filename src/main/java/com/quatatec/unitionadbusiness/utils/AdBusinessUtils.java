/*
 * Keeps a per-day show counter for each ad position in shared preferences and warms up alliance
 * plugins before ads are requested. The counter key joins the current date with the position id,
 * so a new date gives a new key whose count starts at zero. increaseFrequencyControlCount reads
 * the count through obtainFrequencyControlCount, adds one and writes it back under the same key.
 * preInit hands plugin start-up to a background executor in two passes: first plugins named in the
 * config's entrust map, using the appId given there, then every registered plugin whose appId was
 * cached under its class name.
 */
package com.quatatec.unitionadbusiness.utils;

import android.os.Looper;
import android.text.TextUtils;

import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.model.AdType;
import com.quatatec.unitionadbase.utils.ActionUtils;
import com.quatatec.unitionadbase.utils.AppUtils;
import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;
import com.quatatec.unitionadbusiness.provider.AlliancePluginProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class AdBusinessUtils {

    /**
     * 禁用缓存广告类型 目前只有开屏使用
     */
    public static boolean isDisableCacheType(String adType) {
        // True only for the splash type string; every other ad type keeps using the cache.
        return TextUtils.equals(AdType.SPLASH.adType, adType);
    }

    /**
     * 提交频控计数
     *
     * @param adPositionId ad positionId
     */
    public static void increaseFrequencyControlCount(final String adPositionId) {
        int adCount = obtainFrequencyControlCount(adPositionId);
        final String frequencyKey = generateFrequencyControlKey(adPositionId);
        // Example: a stored count of 2 for today is written back as 3.
        adCount++;
        SpUtils.setInt(frequencyKey, adCount);
    }

    /**
     * 获取具体广告位频控计数
     *
     * @param adPositionId ad positionId
     */
    public static int obtainFrequencyControlCount(final String adPositionId) {
        final String frequencyKey = generateFrequencyControlKey(adPositionId);
        // A position with no entry under today's key reads as 0, so its first show of the day
        // counts from zero.
        return SpUtils.getInt(frequencyKey, 0);
    }

    /**
     * 生成频控key
     *
     * @param adPositionId ad positionId
     */
    public static String generateFrequencyControlKey(final String adPositionId) {
        try {
            // Uses the device's default locale and time zone, so the key has the form
            // yyyy-MM-dd_positionId and the day boundary follows local time.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            final String date = simpleDateFormat.format(new Date());
            return date + "_" + adPositionId;
        } catch (Exception e) {
            // On failure the key is null, and callers pass that null key straight to SpUtils.
            return null;
        }
    }

    /**
     * 遍历plugin列表 在后台线程中提前初始化各联盟插件
     */
    public static void preInit() {
        final Map<String, AbsAlliancePlugin> plugins = AlliancePluginProvider.getsInstance().getAlliancePluginMap();
        // With no registered plugins nothing is scheduled.
        if (plugins.size() > 0) {
            ActionUtils.executor(() -> {
                try {
                    // A worker thread gets a Looper so plugin init code that needs one can run
                    // there; prepare throws if the pooled thread already has a Looper, which the
                    // catch absorbs.
                    if (Looper.getMainLooper() != Looper.myLooper()) {
                        Looper.prepare();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    //先使用配置中委托初始化的平台appId
                    if (GlobalConstants.sAdConfig != null && GlobalConstants.sAdConfig.getEntrustInitMap() != null) {
                        final Map<String, String> entrustInitMap = GlobalConstants.sAdConfig.getEntrustInitMap();
                        if (entrustInitMap != null && entrustInitMap.size() > 0) {
                            final Set<String> entrustInitMapKeys = entrustInitMap.keySet();
                            for (String unionCode : entrustInitMapKeys) {

                                if (!TextUtils.isEmpty(unionCode)) {
                                    final String appId = entrustInitMap.get(unionCode);
                                    if (!TextUtils.isEmpty(appId)) {
                                        // Union codes in the entrust map that have no registered
                                        // plugin are skipped.
                                        final AbsAlliancePlugin plugin = plugins.get(unionCode);
                                        if (plugin == null) {
                                            continue;
                                        }
                                        TraceAdLogger.debug("entrust plugin init : " + plugin.getClass().getName() + "appId : " + appId);
                                        if (!TextUtils.isEmpty(appId)) {
                                            plugin.init(appId);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Second pass over all plugins; a plugin already started from the entrust map
                    // is initialised again here if it also has a cached appId.
                    final Set<String> pluginKeys = plugins.keySet();
                    for (String key : pluginKeys) {
                        final AbsAlliancePlugin plugin = plugins.get(key);
                        if (plugin != null) {
                            //缓存appId的key为插件className
                            final String appId = SpUtils.getString(plugin.getClass().getName(), "");
                            TraceAdLogger.debug("preInit plugin init : " + plugin.getClass().getName() + "appId : " + appId);
                            // Only this pass checks AppUtils.enableInit; the entrust pass
                            // initialises without that gate.
                            if (!TextUtils.isEmpty(appId) && AppUtils.enableInit(plugin.unionCode())) {
                                plugin.init(appId);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends both passes, so plugins later in the iteration order are
                    // left uninitialised and the failure is only printed.
                    e.printStackTrace();
                }
            });
        }
    }
}
