/*
 * Builds the common header set that is attached to each outgoing HTTP request and signs it.
 * createCommonHeaders reads the shared ad configuration, app version data and the current time. It
 * then calls hashByHmacSHA256 on the app id joined with that same timestamp, so the server can
 * recompute the signature from the headers. Headers that depend on the configuration are left out
 * while it is null.
 */
package com.quatatec.unitionadbase.http.utils;

import android.os.Build;
import android.text.TextUtils;

import com.quatatec.unitionadbase.BuildConfig;
import com.quatatec.unitionadbase.global.GlobalConstants;
import com.quatatec.unitionadbase.utils.AppUtils;
import com.quatatec.unitionadbase.widget.logviewer.TraceAdLogger;

import java.net.URLEncoder;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;

/**
 * des:请求头统一处理
 */

public class HeadersHandler {

    /**
     * 公参
     */
    public static Headers createCommonHeaders() {

        Headers.Builder builder = new Headers.Builder();
        String uuidStr = UUID.randomUUID().toString();
        //通用唯一识别码
        String requestId = uuidStr.replaceAll("-", "");
        builder.add("request-id", requestId);
        builder.add("request-agent", "1");
        builder.add("os-version", "0");
        builder.add("sdk-version", BuildConfig.MIDAS_VERSION_NAME);
        builder.add("sdk-version-code", BuildConfig.MIDAS_VERSION_CODE);
        String phoneModel = Build.BRAND;
        if (!TextUtils.isEmpty(phoneModel)) {
            try {
                // OkHttp rejects header values that contain non-ASCII characters, so the brand is
                // percent-encoded. If encoding throws, the phone-model header is simply omitted.
                phoneModel = URLEncoder.encode(phoneModel);
                builder.add("phone-model", phoneModel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (GlobalConstants.sAdConfig != null && !TextUtils.isEmpty(GlobalConstants.sAdConfig.getChannel())) {
            builder.add("market-name",GlobalConstants.sAdConfig.getChannel());
        }
        // String concatenation turns a null version name into the text "null" rather than dropping
        // the header.
        builder.add("app-version", "" + AppUtils.getVersionName());
        builder.add("app-version-code", "" + AppUtils.getVersionCode());
        builder.add("language", "zh");
        //经度,纬度 留空
        builder.add("gps-lng", "");
        builder.add("gps-lat", "");

        if (GlobalConstants.sAdConfig != null) {
            builder.add("app-id", "" + (GlobalConstants.sAdConfig.getAppId()));
        }
        //当前时间戳 毫秒级
        long timeStamp=System.currentTimeMillis();

        builder.add("timestamp",String.valueOf(timeStamp));
        if (GlobalConstants.sAdConfig != null) {
            // The signed text is the app id with the timestamp appended, for example app id "abc"
            // and timestamp 123 sign "abc123". The value must match the timestamp header sent
            // above.
            builder.add("sign", hashByHmacSHA256(GlobalConstants.sAdConfig.getAppId()+timeStamp,GlobalConstants.APP_SECRET));
        }
        builder.add("xnid", AppUtils.getPrimaryId());

        return builder.build();
    }

    /**
     *  HmacSHA256哈希
     * @param stringToSign  待签名参数
     * @param secret 秘钥
     * @return  大写十六进制签名，出错时为空串
     */
    public static String hashByHmacSHA256(String stringToSign,String secret) {
        // Stays empty if any step throws, so callers receive an empty string instead of an
        // exception.
        String signature = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            byte[] bytes = secret.getBytes("UTF-8");
            SecretKeySpec secret_key = new SecretKeySpec(bytes,0, bytes.length, "HmacSHA256");
            sha256_HMAC.init(secret_key);
            byte[] digest = sha256_HMAC.doFinal(stringToSign.getBytes("UTF-8"));
            StringBuffer buffer = new StringBuffer();
            for (byte b : digest) {
                // Adding 0x100 forces three hex digits so the first can be dropped, keeping
                // leading zeros. For example, byte 0x0A gives "10a" and then "0a", and byte -1
                // gives 0xFF, then "1ff", then "ff".
                buffer.append(Integer.toHexString(0x0100 + (b & 0x00FF)).substring(1,3));
            }
            signature = buffer.toString().toUpperCase();
        } catch (Exception e) {
            TraceAdLogger.debug("通过HmacSHA256进行哈希出现异常："+e.getMessage());
        }
        return signature;
    }

}
