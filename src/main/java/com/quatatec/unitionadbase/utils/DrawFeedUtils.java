/*
 * Reads the two Draw feed positions from the global config, preloads them, and rate-limits
 * callbacks with one shared timestamp.
 */
package com.quatatec.unitionadbase.utils;

import com.quatatec.unitionadbase.global.GlobalConstants;

import java.util.List;

/**
 * Draw 信息流的两个广告位（AdConfig.setDrawFeedAdPositions）
 */
public class DrawFeedUtils {

    private static long sLastCallbackTime;

    private static String getAdPosition(int index) {
        if (GlobalConstants.sAdConfig == null) {
            return "";
        }
        List<String> positions = GlobalConstants.sAdConfig.getDrawFeedAdPositionArray();
        // A missing config, a missing list or a list that is too short yields an empty string,
        // which cache skips.
        return positions != null && positions.size() > index ? positions.get(index) : "";
    }

    public static String getAdPosition1() {
        return getAdPosition(0);
    }

    public static String getAdPosition2() {
        return getAdPosition(1);
    }

    /**
     * 距上一次调用不足 intervalMillis 毫秒时为 true；每次调用都记下本次时间
     */
    public static synchronized boolean isFastCallback(long intervalMillis) {
        long now = System.currentTimeMillis();
        // The first call compares against 0 and so is not fast; because every call records its
        // time, calls that keep coming under the interval stay fast indefinitely.
        boolean isFast = now - sLastCallbackTime < intervalMillis;
        sLastCallbackTime = now;
        return isFast;
    }

    /**
     * 预加载两个 Draw 广告位
     */
    public static void cache() {
        String position1 = getAdPosition1();
        String position2 = getAdPosition2();
        if (!position1.isEmpty()) {
            InvokeProxyUtils.preLoad(position1);
        }
        if (!position2.isEmpty()) {
            InvokeProxyUtils.preLoad(position2);
        }
    }
}
