/*
 * Builds a lookup from union code to AbsAlliancePlugin out of the list that
 * AppUtils.parseAbsAlliancePlugin returns, and hands out plugins by code. getAlliancePlugin fills
 * the map lazily when init has not run yet or found nothing.
 */
package com.quatatec.unitionadbusiness.provider;

import com.quatatec.unitionadbase.abs.AbsAlliancePlugin;
import com.quatatec.unitionadbase.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联盟对应Plugin的提供器
 *
 */

public class AlliancePluginProvider {

    private static AlliancePluginProvider sInstance = new AlliancePluginProvider();

    public static AlliancePluginProvider getsInstance() {
        return sInstance;
    }

    private AlliancePluginProvider() {

    }

    /**
     * 实现AbsAlliancePlugin的类集合
     * Key : unionCode
     * Value : AbsAlliancePlugin
     */
    private Map<String, AbsAlliancePlugin> alliancePluginMap = new HashMap<>();

    public void init() {
        List<AbsAlliancePlugin> plugins = AppUtils.parseAbsAlliancePlugin();
        if (plugins.size() > 0) {
            // Plugins that share a unionCode overwrite each other, so the last one in the list
            // wins, and calling init again only re-puts the same entries.
            for (AbsAlliancePlugin plugin : plugins) {

                //装载进来
                alliancePluginMap.put(plugin.unionCode(), plugin);
            }
        }
    }

    public Map<String, AbsAlliancePlugin> getAlliancePluginMap() {
        return alliancePluginMap;
    }

    /**
     * 根据联盟编码获取对应的插件
     * @param unionCode
     * @return 对应的插件，没有时为null
     */
    public AbsAlliancePlugin getAlliancePlugin(String unionCode) {
        // Returns null for an unknown code, and also when loading or lookup throws, since the
        // exception is only printed. While the map stays empty, every call runs init again.
        AbsAlliancePlugin plugin = null;
        try {
            if(alliancePluginMap == null || alliancePluginMap.size() == 0) {
                init();
            }
            if(alliancePluginMap.containsKey(unionCode)) {
                plugin = alliancePluginMap.get(unionCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plugin;
    }
}
