/*
 * Reads and writes the SDK's saved settings and user details under fixed string keys in the
 * SpUtils preferences file. Each getter returns a default when its key is absent: true for the
 * environment flag, false for the two IMEI flags, and an empty string for every string value. The
 * same key literals appear again in clearUserInfo. Renaming a key therefore means changing both
 * places, or the old value survives a clear.
 */
package com.quatatec.smartgamesdk.utils;

import com.quatatec.unitionadbase.utils.SpUtils;

public class LocalPreferencesUtils {

    /**
     * 保存测试与正式环境的sp
     *
     * @param isFormal
     */
    public static void putEnvironmentInSp(boolean isFormal) {
        SpUtils.setBoolean("sp_game_environment", isFormal);
    }

    /**
     * 获取测试与正式环境的sp
     */
    public static boolean getEnvironmentSp() {
        // Defaults to true, so an install that never saved an environment counts as formal.
        return SpUtils.getBoolean("sp_game_environment", true);
    }

    /**
     * 保存deviceId到本地sp文件
     *
     * @param deviceId
     */
    public static void putDeviceIdInSp(String deviceId) {
        SpUtils.setString("sp_game_use_device_id", deviceId);
    }

    /**
     * 获取deviceId 从本地sp文件
     */
    public static String getDeviceIdFromSp() {
        // An empty string means no device id has been stored yet; callers cannot tell this apart
        // from a stored empty id.
        return SpUtils.getString("sp_game_use_device_id", "");
    }

    /**
     * 记录是否设置过设备 IMEI
     */
    public static void putHaveSetNiuDataIMeiInSp() {
        // One-way flag: only true is ever written here, and no method in this class resets it.
        SpUtils.setBoolean("sp_niu_data_IMei_set_boolean", true);
    }

    /**
     * 记录是否设置过设备 IMEI
     *
     * @return
     */
    public static boolean getBooleanNiuDataIMeiFromSp() {
        return SpUtils.getBoolean("sp_niu_data_IMei_set_boolean", false);
    }

    /**
     * 记录是否设置过设备 IMEI 真实
     */
    public static void putHaveSetNiuDataIMeiRealInSp() {
        // Kept under its own key, separate from the flag above, and likewise only ever set to
        // true.
        SpUtils.setBoolean("sp_niu_data_IMei_set_REAL_boolean", true);
    }

    /**
     * 记录是否设置过设备 IMEI 真实
     *
     * @return
     */
    public static boolean getBooleanNiuDataIMeiRealFromSp() {
        return SpUtils.getBoolean("sp_niu_data_IMei_set_REAL_boolean", false);
    }

    /**
     * 保存游客ID到本地 sp文件
     *
     * @param touristId
     */
    public static void saveTouristIdInSp(String touristId) {
        // Written after a successful tourist login and read back when the WeChat login request is
        // built.
        SpUtils.setString("sp_game_tourist_id", touristId);
    }

    /**
     * 获取游客ID从本地sp文件
     *
     * @return
     */
    public static String getTouristIdFromSp() {
        return SpUtils.getString("sp_game_tourist_id", "");
    }

    /**
     * 保存微信openId到本地sp文件
     *
     * @param openId
     */
    public static void saveWxOpenIdInSp(String openId) {
        // As with every string setter here, a null value goes to SharedPreferences putString,
        // which removes the entry, so the getter then returns the empty default.
        SpUtils.setString("sp_game_wei_xin_open_id", openId);
    }

    /**
     * 从sp文件中获取微信openId
     *
     * @return
     */
    public static String getWxOpenIdFromSp() {
        return SpUtils.getString("sp_game_wei_xin_open_id", "");
    }

    /**
     * 保存微信登陆凭证到本地sp
     *
     * @param loginTicket
     */
    public static void saveWxLoginTicketInSp(String loginTicket) {
        // The login ticket is stored as plain text in the app's private preferences file.
        SpUtils.setString("sp_game_wei_xin_login_ticket", loginTicket);
    }

    /**
     * 从本地Sp从获取微信登陆凭证 loginTicket
     *
     * @return
     */
    public static String getWxLoginTicketFromSp() {
        return SpUtils.getString("sp_game_wei_xin_login_ticket", "");
    }

    /**
     * 将微信昵称保存到本地sp
     *
     * @param nickName
     */
    public static void saveWxNickNameInSp(String nickName) {
        SpUtils.setString("sp_game_wei_xin_nick_name", nickName);
    }

    /**
     * 从sp文件从获取微信昵称
     *
     * @return
     */
    public static String getWxNickNameFromSp() {
        return SpUtils.getString("sp_game_wei_xin_nick_name", "");
    }

    /**
     * 将微信头像地址保存到本地sp
     *
     * @param headImgUrl
     */
    public static void saveWxHeadImgUrlInSp(String headImgUrl) {
        SpUtils.setString("sp_game_wei_xin_img_url", headImgUrl);
    }

    /**
     * 从sp文件将微信头像图片地址
     *
     * @return
     */
    public static String getWxHeadImgUrlFromSp() {
        return SpUtils.getString("sp_game_wei_xin_img_url", "");
    }

    /**
     * 将微信性别信息保存到本地sp
     *
     * @param sex
     */
    public static void saveWxSexInSp(String sex) {
        // Stored as a string, like every other WeChat field.
        SpUtils.setString("sp_game_wei_xin_sex", sex);
    }

    /**
     * 从sp文件将微信性别获取
     *
     * @return
     */
    public static String getWxSexFromSp() {
        return SpUtils.getString("sp_game_wei_xin_sex", "");
    }

    /**
     * 将微信Province信息保存到本地sp
     *
     * @param province
     */
    public static void saveWxProvinceInSp(String province) {
        SpUtils.setString("sp_game_wei_xin_province", province);
    }

    /**
     * 从sp文件将微信Province获取
     *
     * @return
     */
    public static String getWxProvinceFromSp() {
        return SpUtils.getString("sp_game_wei_xin_province", "");
    }

    /**
     * 将微信所在城市保存到本地sp
     *
     * @param city
     */
    public static void saveWxCityInSp(String city) {
        SpUtils.setString("sp_game_wei_xin_city", city);
    }

    /**
     * 从sp文件将微信所在城市获取
     *
     * @return
     */
    public static String getWxCityFromSp() {
        return SpUtils.getString("sp_game_wei_xin_city", "");
    }

    /**
     * 将微信所在国家保存到本地sp
     *
     * @param country
     */
    public static void saveWxCountryInSp(String country) {
        SpUtils.setString("sp_game_wei_xin_country", country);
    }

    /**
     * 从sp文件将微信所在国家地址
     *
     * @return
     */
    public static String getWxCountryFromSp() {
        return SpUtils.getString("sp_game_wei_xin_country", "");
    }

    /**
     * 清空保存到本地的用户信息
     */
    public static void clearUserInfo() {
        // Values are overwritten with empty strings rather than removed; since every getter
        // defaults to "", the result reads the same as never having logged in. Device id,
        // environment and IMEI flags are left untouched.
        SpUtils.setString("sp_game_tourist_id","");
        SpUtils.setString("sp_game_wei_xin_open_id", "");
        SpUtils.setString("sp_game_wei_xin_login_ticket", "");
        SpUtils.setString("sp_game_wei_xin_nick_name", "");
        SpUtils.setString("sp_game_wei_xin_img_url", "");
        SpUtils.setString("sp_game_wei_xin_sex", "");
        SpUtils.setString("sp_game_wei_xin_province", "");
        SpUtils.setString("sp_game_wei_xin_city", "");
        SpUtils.setString("sp_game_wei_xin_country", "");
    }
}
