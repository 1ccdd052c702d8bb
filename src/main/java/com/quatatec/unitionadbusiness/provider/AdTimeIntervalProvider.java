/*
 * Throttles how often each ad position may be shown, using two SpUtils entries keyed by a prefix
 * plus the position id. One entry holds the server-configured minimum gap in seconds, and the
 * other holds the millisecond time of the last exposure. saveServerTimeInterval and
 * saveExposureTimeMillis write these entries, and isAvailable reads both to decide whether the gap
 * has passed. A position with no stored gap, or with no recorded exposure, counts as available.
 */
package com.quatatec.unitionadbusiness.provider;

import com.quatatec.unitionadbase.utils.SpUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

/**
 * 广告展示时间间隔提供
 */
public class AdTimeIntervalProvider {

    private static final String TAG = "AdControllerTag";

    //存储配置间隔时间的SP的key
    private static final String SP_KEY_PREFIX_SERVER_TIME_INTERVAL_CONFIG = "sp_key_prefix_server_time_interval_config";

    //存储广告位成功展示时的时间的SP的key
    private static final String SP_KEY_PREFIX_EXPOSURE_TIME_MILLIS = "sp_key_prefix_exposure_time_millis";

    /**
     * Created eagerly; the constructor is private, so getsInstance is the only way to reach the
     * instance.
     */
    private static AdTimeIntervalProvider sInstance = new AdTimeIntervalProvider();


    public static AdTimeIntervalProvider getsInstance() {
        return sInstance;
    }

    private AdTimeIntervalProvider() {
    }

    /**
     * 保存配置中该广告位的时间间隔
     *
     * @param adPositionId
     * @param serverTimeInterval
     */
    public void saveServerTimeInterval(String adPositionId, long serverTimeInterval) {
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "保存服务器间隔时间(秒) :" + serverTimeInterval);
        SpUtils.setLong(SP_KEY_PREFIX_SERVER_TIME_INTERVAL_CONFIG + adPositionId, serverTimeInterval);
    }

    /**
     * 获取配置中该广告位的时间间隔（秒）
     *
     * @param adPositionId
     * @return 0秒表示本地没有该广告位的配置信息
     */
    private long getServerTimeInterval(String adPositionId) {
        // A missing key reads back as 0, which isAvailable treats as no limit for the position.
        long serverTimeInterval = SpUtils.getLong(SP_KEY_PREFIX_SERVER_TIME_INTERVAL_CONFIG + adPositionId, 0);
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "获取本地存储服务器间隔时间(秒) :" + serverTimeInterval);
        return serverTimeInterval;
    }


    /**
     * 保存广告位展示时的时间戳
     *
     * @param adPositionId
     */
    public void saveExposureTimeMillis(String adPositionId) {
        TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "保存广告位展示时的时间戳(毫秒) :" + System.currentTimeMillis());
        // The clock is read again here, so the stored value can differ by a few milliseconds from
        // the one logged above.
        SpUtils.setLong(SP_KEY_PREFIX_EXPOSURE_TIME_MILLIS + adPositionId, System.currentTimeMillis());
    }

    /**
     * 根据时间间隔判断该广告位当前是否可用
     *
     * @param adPositionId
     */
    public boolean isAvailable(String adPositionId) {
        long serverTimeInterval = getServerTimeInterval(adPositionId);
        //配置时间为0秒
        if(serverTimeInterval == 0) {
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用" + " + " + "服务端配置时间为0");
            return true;
        }

        //再转成毫秒
        long serverTimeMillis = serverTimeInterval * 1000;

        long localExposureTimeMillis = SpUtils.getLong(SP_KEY_PREFIX_EXPOSURE_TIME_MILLIS + adPositionId, 0);

        if(localExposureTimeMillis == 0) {
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用" + " + " + "没有进行请求和展示过");
            return true;
        } else {
            // Example: an exposure 10000 ms ago with a 30000 ms gap gives diff 10000, below the
            // gap, so the position is unavailable; once diff reaches 30000 it becomes available
            // again.
            long diff = System.currentTimeMillis() - localExposureTimeMillis;
            if(diff >= serverTimeMillis) {
                TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "可用" + " + " + "时间间隔已过 "+"diff： " + diff + "serverTimeMillis :" + serverTimeMillis);
                return true;
            }
            TraceAdLogger.debug(TAG + "广告位:" + adPositionId + "不可用" + " + " + "时间间隔未过 "+"diff： " + diff + "serverTimeMillis :" + serverTimeMillis);
            return false;
        }
    }
}
