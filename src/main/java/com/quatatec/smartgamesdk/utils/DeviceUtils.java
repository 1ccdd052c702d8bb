/*
 * Produces a device id that stays fixed once it has been saved. getDeviceId returns the stored id,
 * or else builds one from getNiuDeviceID and stores it. getNiuDeviceID tries GlobalConfig.OAid,
 * then MittHelper.getOAid, then ANDROID_ID.
 */
package com.quatatec.smartgamesdk.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.quatatec.smartgamesdk.constant.GlobalConfig;
import com.quatatec.unitionadbase.utils.ContextUtils;

import java.util.UUID;

/**
 * desc：游戏SDK设备ID工具类
 */
public class DeviceUtils {

    /**
     * 设备唯一ID：首次生成后保存在sp，之后一直使用同一个
     */
    public static String getDeviceId() {
        String deviceId = LocalPreferencesUtils.getDeviceIdFromSp();
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getNiuDeviceID(ContextUtils.getContext());
            if (TextUtils.isEmpty(deviceId)) {
                // Last resort: a random UUID with its dashes removed, which leaves 32 hex
                // characters.
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            // Stored whichever source supplied it, so later calls skip all the lookups.
            LocalPreferencesUtils.putDeviceIdInSp(deviceId);
        }
        return deviceId;
    }

    /**
     * 数数所用的设备ID：OAID，没有时用ANDROID_ID，都没有时为空串
     */
    public static String getNiuDeviceID(Context context) {
        String deviceId = GlobalConfig.OAid;
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = MittHelper.getOAid(context);
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        // Never null, so callers need only an empty check.
        return deviceId == null ? "" : deviceId;
    }
}
