/*
 * Enforces a per-day limit on how many times an ad position is counted as shown.
 * saveServerCountFrequencyCount stores the server's limit per position.
 * increasePositionFrequencyCount raises a counter stored under a key that contains today's date,
 * and isAvailable compares that counter with the limit. Because the date is part of the key, each
 * new day starts from 0 without any reset. A limit of 0 disables the check.
 */
package com.quatatec.unitionadbusiness.provider;

import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description 广告位频次控制
 */
public class AdCountFrequencyProvider {

    private static final String TAG = "AdControllerTag";

    /**
     * Created eagerly; getsInstance always returns this one object.
     */
    private static AdCountFrequencyProvider sInstance = new AdCountFrequencyProvider();

    public static AdCountFrequencyProvider getsInstance() {
        return sInstance;
    }

    //服务器广告频次key 前缀
    private static final String SP_KEY_PREFIX_SERVER_AD_FREQUENCY_COUNT = "sp_key_prefix_server_ad_frequency_count";

    private AdCountFrequencyProvider() {
    }

    /**
     * 保存 服务器返回的广告位频控信息
     */
    public void saveServerCountFrequencyCount(String adPositionId, long frequencyLimit) {
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "保存服务端广告位频控次数 :" + frequencyLimit);
        // Stored as a long under the prefix followed by the position id.
        SpUtils.setLong(SP_KEY_PREFIX_SERVER_AD_FREQUENCY_COUNT + adPositionId, frequencyLimit);
    }

    /**
     * 获取服务器的 频控次数信息
     */
    private long getServerCountFrequencyCount(String adPositionId) {
        // Defaults to 0, which isAvailable treats as no limit.
        long frequencyLimit = SpUtils.getLong(SP_KEY_PREFIX_SERVER_AD_FREQUENCY_COUNT + adPositionId, 0L);
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "获取服务端广告位频控次数 :" + frequencyLimit);
        return frequencyLimit;
    }

    /**
     * 将当前广告位的次数+1 存起来
     */
    public void increasePositionFrequencyCount(String adPositionId) {
        long frequencyLimit = getServerCountFrequencyCount(adPositionId);
        // Counts only when a positive limit is set, so with a limit of 0 nothing is written.
        if (frequencyLimit > 0) {
            long adPositionFrequencyCount = obtainFrequencyControlCount(adPositionId);
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "频控+1并保存 :");
            // Writes under today's key, so yesterday's counter is left behind and never read
            // again.
            SpUtils.setLong(generateFrequencyControlKey(adPositionId), adPositionFrequencyCount + 1);
        }
    }

    /**
     * 获取当前广告位当天已经展示的广告数量
     */
    private long obtainFrequencyControlCount(String adPositionId) {
        long count = SpUtils.getLong(generateFrequencyControlKey(adPositionId), 0L);
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "获取频控数量 :" + count);
        return count;
    }

    /**
     * 当前广告位是否可用
     */
    public boolean isAvailable(String adPositionId) {
        boolean available;
        long serverFrequencyLimit = getServerCountFrequencyCount(adPositionId);
        // A negative limit skips this branch and makes the position unavailable, since no counter
        // is below it.
        if (serverFrequencyLimit == 0) {
            available = true;
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 服务端配置广告位频次为0");
        } else {
            long currentCount = obtainFrequencyControlCount(adPositionId);
            // With limit 3, a counter of 2 is available; after one more increase the counter is 3
            // and the position stays unavailable until the date changes.
            if (currentCount < serverFrequencyLimit) {
                available = true;
                TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 未超出频控");
            } else {
                available = false;
                TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "不可用 + 超出频控");
            }
        }
        return available;
    }

    /**
     * 生成频控的sp保存key
     * 按照yyyy-MM-dd生成key
     */
    private String generateFrequencyControlKey(String adPositionId) {
        // Builds the day in the default locale followed by "__" and the position id, and returns
        // null if formatting throws.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = dateFormat.format(new Date());
            return date + "__" + adPositionId;
        } catch (Exception e) {
            return null;
        }
    }


}
