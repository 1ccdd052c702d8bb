/*
 * Decides whether an ad position may show again after the user closed it, based on a close mode
 * the server sends. saveServerCloseSenseMode stores that mode per position through SpUtils.
 * saveCloseParams is called when the ad is closed: mode 1 stores today's date, hiding the position
 * for the rest of the calendar day, and mode 2 sets a flag in an in-memory map, hiding it until
 * clear() runs. isAvailable reads the same mode and checks the matching record. Any other mode,
 * including the default 0 for a position never configured, leaves the position available.
 */
package com.quatatec.unitionadbusiness.provider;

import android.text.TextUtils;

import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @Description 广告位关闭后的频控管理
 */
public class AdCloseFrequencyProvider {

    private static final String TAG = "AdControllerTag";

    /**
     * Created eagerly; getsInstance always returns this one object.
     */
    private static AdCloseFrequencyProvider sInstance = new AdCloseFrequencyProvider();

    public static AdCloseFrequencyProvider getsInstance() {
        return sInstance;
    }

    // 服务器区分关闭什么模式的 key 前缀
    private static final String SP_KEY_PREFIX_AD_CLOSE_SENSE_MODE = "sp_key_prefix_ad_close_sense_mode";
    // 自然日内不显示 关闭 记录保存日期的 key 前缀
    private static final String SP_KEY_PREFIX_AD_CLOSE_DATE = "sp_key_prefix_ad_close_date";
    // 本次日内不显示 关闭 保存的map集合
    private ConcurrentHashMap<String, Boolean> closedThisLaunchMap = new ConcurrentHashMap<>();

    private AdCloseFrequencyProvider() {
    }

    /**
     * 保存 服务器返回的广告位关闭频控信息
     * <p>
     * 1:自然日内不显示.
     * 2:本次启动内不显示
     * 0不处理
     */
    public void saveServerCloseSenseMode(String adPositionId, int adSenseCloseMode) {
        // The text is for logging only; the raw int is stored, so values other than 1 and 2 are
        // kept as-is and treated like 0 when read.
        String mode;
        if (adSenseCloseMode == 1) {
            mode = "自然日内部展示";
        } else if (adSenseCloseMode == 2) {
            mode = "本次内部展示";
        } else {
            mode = "不处理";
        }
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "保存服务器关闭模式 :" + mode);
        // Key is the prefix followed directly by the position id, giving one stored mode per
        // position.
        SpUtils.setInt(SP_KEY_PREFIX_AD_CLOSE_SENSE_MODE + adPositionId, adSenseCloseMode);
    }

    /**
     * 清空本次内部 各个广告位的关闭状态
     */
    public void clear() {
        // Only mode 2 flags are cleared; the dates stored for mode 1 stay in SpUtils.
        try {
            TraceAdLogger.debug(TAG + "热启动 清空当前次map");
            closedThisLaunchMap.clear();
        } catch (Exception e) {
        }
    }

    /**
     * 获取当前 广告位关闭的 的模式 是当前次还是自然日
     */
    private int getServerCloseSenseMode(String adPositionId) {
        // Defaults to 0 when nothing was saved for this position.
        int closeMode = SpUtils.getInt(SP_KEY_PREFIX_AD_CLOSE_SENSE_MODE + adPositionId, 0);
        String mode;
        if (closeMode == 1) {
            mode = "自然日内部展示";
        } else if (closeMode == 2) {
            mode = "本次内部展示";
        } else {
            mode = "不处理";
        }
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "获取服务端关闭模式 :" + mode);
        return closeMode;
    }

    /**
     * 保存关闭的数据
     */
    public void saveCloseParams(String adPositionId) {
        // The mode is read at close time, so a mode saved later does not rewrite records already
        // made.
        int mode = getServerCloseSenseMode(adPositionId);
        if (mode == 1) {
            // Same pattern isAvailable formats with, so equal strings mean the same calendar day
            // in the device's time zone.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd"); //设置日期格式
            String todayDate = df.format(new Date());
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "保存广告位关闭日期 :" + todayDate);
            SpUtils.setString(SP_KEY_PREFIX_AD_CLOSE_DATE + adPositionId, todayDate);
        } else if (mode == 2) {
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "保存广告位关闭状态 :" + true);
            // Kept only in memory, so a process restart also makes the position available again.
            closedThisLaunchMap.put(adPositionId, true);
        } else {
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "关闭 + 不处理");
        }
    }

    /**
     * 根据方式判断当前广告位是否可用
     */
    public boolean isAvailable(String adPositionId) {
        // In mode 1, a stored date equal to today's formatted date blocks the position; no stored
        // date, or any other date, makes it available. In mode 2, only a closed flag blocks it.
        boolean isAvailable;
        int mode = getServerCloseSenseMode(adPositionId);
        if (mode == 1) {
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "自然日内部展示模式");
            String saveTime = SpUtils.getString(SP_KEY_PREFIX_AD_CLOSE_DATE + adPositionId, "");
            if (TextUtils.isEmpty(saveTime)) {
                isAvailable = true;
                TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 没有进行请求和展示过");
            } else {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");//设置日期格式
                String today = df.format(new Date());
                if (!TextUtils.equals(today, saveTime)) {// 一致 则是当天，就不给展示
                    isAvailable = true;
                    TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 已经隔天 today" + today + "lastDate :" + saveTime);
                } else {
                    isAvailable = false;
                    TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "不可用 + 未隔天 today" + today + "lastDate :" + saveTime);
                }
            }
        } else if (mode == 2) {
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "自然日内部展示模式");
            if (!closedThisLaunchMap.containsKey(adPositionId)) {
                isAvailable = true;
                TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 没有进行请求和展示过");
            } else {
                // The map only ever receives true, so any present key blocks the position.
                boolean isClose = closedThisLaunchMap.get(adPositionId);
                if (isClose) {
                    isAvailable = false;
                    TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "不可用 + 已经关闭过");
                } else {
                    isAvailable = true;
                    TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 未关闭过");
                }
            }
        } else {
            // Mode 0 or any unknown mode never blocks.
            isAvailable = true;
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用 + 不处理");
        }
        return isAvailable;
    }


}
