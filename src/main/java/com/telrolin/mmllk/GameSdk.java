/*
 * Bridges a Unity game to an Android login and ad SDK and reports device details. Unity-facing
 * static methods either return a value at once (channel, device info JSON, emulator checks) or
 * start an asynchronous SDK call. That call's listener later reports through callback, which wraps
 * path, code, message and payload into one JSON string for the BackgroundLayer object's OnSdk
 * method. The paths used are login.guest, login.wechat and ad, so the Unity side routes replies by
 * path and reads code for the outcome.
 */
package com.telrolin.mmllk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.quatatec.smartgamesdk.GameOpenSDK;
import com.quatatec.smartgamesdk.impl.TouristLoginListener;
import com.quatatec.smartgamesdk.impl.WeiXinLoginListener;
import com.quatatec.smartgamesdk.model.TouristModel;
import com.quatatec.smartgamesdk.model.WeiXinModel;
import com.quatatec.unitionadbase.abs.AbsAdBusinessCallback;
import com.quatatec.unitionadbase.model.AdInfoModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSdk
{
    // Sends an SDK result to the Unity "BackgroundLayer" object on the UI thread.
    private static void callback(String path, int code, String message, String payload)
    {
        // The JSON is finished before posting, so the Runnable only sends a complete object; if
        // any put throws, the error is printed and nothing reaches Unity.
        try
        {
            final JSONObject json = new JSONObject();
            json.put("path", path);
            json.put("code", code);
            json.put("message", message);
            json.put("payload", payload);

            GameActivity.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UnityPlayer.UnitySendMessage("BackgroundLayer", "OnSdk", json.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the String overload, but the payload is nested as a JSON object instead of a quoted
     * string, e.g. {"path":"login.guest","code":0,"message":"","payload":{"tid":...}}.
     */
    private static void callback(String path, int code, String message, JSONObject payload)
    {
        try
        {
            final JSONObject json = new JSONObject();
            json.put("path", path);
            json.put("code", code);
            json.put("message", message);
            json.put("payload", payload);

            GameActivity.getInstance().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    UnityPlayer.UnitySendMessage("BackgroundLayer", "OnSdk", json.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void event(String eventCode, String eventName, String eventListJson)
    {
        try
        {
            // eventListJson must be JSON object text; a malformed string or any SDK exception is
            // printed and dropped, with no report to Unity or the caller.
            GameOpenSDK.trackEvent(eventCode, eventName, new JSONObject(eventListJson));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getChannel()
    {
        return ChannelUtils.getChannel(GameActivity.getContext());
    }

    private static String getDeviceInfo_Id()
    {
        return GameOpenSDK.getUUid();
    }

    @SuppressLint("HardwareIds")
    private static String getDeviceInfo_Imei()
    {
        return GameOpenSDK.getIMei();
    }

    private static String getDeviceInfo_OsId()
    {
        // Looks up the ANDROID_ID setting name through the System settings table of the activity's
        // content resolver.
        return Settings.System.getString(GameActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static String getDeviceInfo_OsSystem()
    {
        return "android";
    }

    /**
     * Returns the Android version the device runs, e.g. "11".
     */
    private static String getDeviceInfo_OsVersion()
    {
        return Build.VERSION.RELEASE;
    }

    private static int getDeviceInfo_ScreenWidth()
    {
        // The size is in pixels for the current orientation, so width and height swap when the
        // screen rotates.
        WindowManager wm = (WindowManager)GameActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.x;
    }

    private static int getDeviceInfo_ScreenHeight()
    {
        WindowManager wm = (WindowManager)GameActivity.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return point.y;
    }

    /**
     * Returns the device fields as one JSON object string with keys id, imei, osId, osSystem,
     * osVersion, screenWidth and screenHeight, the last two as numbers. If any getter throws, the
     * result is an empty string rather than partial JSON, so callers must treat "" as failure.
     */
    public static String getDeviceInfo()
    {
        try {
            JSONObject payload = new JSONObject();
            payload.put("id", getDeviceInfo_Id());
            payload.put("imei", getDeviceInfo_Imei());
            payload.put("osId", getDeviceInfo_OsId());
            payload.put("osSystem", getDeviceInfo_OsSystem());
            payload.put("osVersion", getDeviceInfo_OsVersion());
            payload.put("screenWidth", getDeviceInfo_ScreenWidth());
            payload.put("screenHeight", getDeviceInfo_ScreenHeight());

            return payload.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void guest()
    {
        // guest() returns at once; the outcome arrives later, only through callback with path
        // login.guest.
        GameOpenSDK.touristLogin(new TouristLoginListener()
        {
            @Override
            public void onSuccess(TouristModel model)
            {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("tid", model.touristId);

                    // Code 0 with an empty message marks success, and the tid sits in a nested
                    // payload object.
                    callback("login.guest", 0, "", payload);
                } catch (JSONException e) {
                    e.printStackTrace();

                    // -1 marks a local JSON failure, separate from the SDK failure codes passed
                    // through by onFailed, and the payload falls back to an empty string.
                    callback("login.guest", -1, e.toString(), "");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                callback("login.guest", code, message, "");
            }
        });
    }

    public static void wechat()
    {
        // Works like guest(): success sends code 0 with a nested object of the WeChat profile
        // fields, and failure passes the SDK code and message through.
        GameOpenSDK.wxLogin(new WeiXinLoginListener()
        {
            @Override
            public void onSuccess(WeiXinModel model)
            {
                try {
                    JSONObject payload = new JSONObject();
                    payload.put("tid", model.touristId);
                    payload.put("wid", model.openId);
                    payload.put("ticket", model.loginTicket);
                    payload.put("nick", model.nickName);
                    payload.put("head", model.headImgUrl);
                    payload.put("sex", model.sex);
                    payload.put("province", model.province);
                    payload.put("city", model.city);
                    payload.put("country", model.country);
                    payload.put("json", model.json);

                    callback("login.wechat", 0, "", payload);
                } catch (JSONException e) {
                    e.printStackTrace();

                    callback("login.wechat", -1, e.toString(), "");
                }
            }

            @Override
            public void onFailed(int code, String message)
            {
                callback("login.wechat", code, message, "");
            }
        });
    }

    // An Intel or AMD CPU in /proc/cpuinfo points to an x86 emulator.
    public static boolean isEmulator_Cpu()
    {
        // Stays false if the process cannot start or reading fails, because the empty catch
        // swallows every exception.
        boolean result = false;

        try
        {
            // Runs cat as a subprocess; lines are appended without separators, which is enough for
            // the substring tests below.
            final String[] args = { "/system/bin/cat", "/proc/cpuinfo" };

            ProcessBuilder builder = new ProcessBuilder(args);
            Process process = builder.start();

            StringBuffer buffer = new StringBuffer();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));

            try
            {
                do
                {
                    String line = reader.readLine();
                    if (line == null)
                        break;

                    buffer.append(line);
                }
                while (true);
            }
            finally
            {
                // Closing the reader and destroying the process in finally frees both even when
                // readLine throws.
                reader.close();
                process.destroy();
            }

            // Lowercasing makes the match case-insensitive, e.g. "GenuineIntel" becomes
            // "genuineintel", which contains "intel".
            String cpu = buffer.toString().toLowerCase();

            if (cpu.contains("intel"))
                result = true;
            if (cpu.contains("amd"))
                result = true;
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    public static boolean isEmulator_Features()
    {
        // Any single match returns true; the first fingerprint test is case-sensitive, while the
        // vbox and test-keys tests lowercase first.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
    }

    public static boolean isEmulator_NoBlueTooth()
    {
        // A null adapter means the device has no Bluetooth; an empty or null adapter name also
        // counts as an emulator.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null)
            return true;

        return TextUtils.isEmpty(adapter.getName());
    }

    public static boolean isEmulator_NoLightSensorManager()
    {
        SensorManager manager = (SensorManager)GameActivity.getContext().getSystemService(Context.SENSOR_SERVICE);
        // True when the sensor service reports no light sensor.
        return manager.getDefaultSensor(Sensor.TYPE_LIGHT) == null;
    }

    // QEMU pipe devices only exist on emulators.
    public static boolean isEmulator_Pipes()
    {
        String[] names = { "/dev/socket/qemud", "/dev/qemu_pipe" };
        for (String name : names)
        {
            if (new File(name).exists())
                return true;
        }

        return false;
    }

    public static boolean isEmulator()
    {
        // Checks run in order and stop at the first true, so the subprocess-based CPU check always
        // runs, while later checks run only when every earlier one returned false.
        return isEmulator_Cpu()
                || isEmulator_Features()
                || isEmulator_NoBlueTooth()
                || isEmulator_NoLightSensorManager()
                || isEmulator_Pipes();
    }

    public static void loadAd(String position)
    {
        // Only asks the SDK to preload the slot; nothing is reported to Unity, so pollAd is needed
        // to learn the outcome.
        GameOpenSDK.preload(position);
    }

    public static void pollAd(final String position)
    {
        // Each event reports path ad with the position as payload, letting Unity tell slots apart;
        // the codes are 1 loaded, 2 closed, 9 video complete and -1 load error.
        GameOpenSDK.loadAd(position, new AbsAdBusinessCallback()
        {
            @Override
            public void onAdLoaded(AdInfoModel adModel)
            {
                // The base handler runs before Unity is told, so the base class's handling still
                // happens.
                super.onAdLoaded(adModel);

                callback("ad", 1, "", position);
            }

            @Override
            public void onAdLoadError(String errorCode, String errorMessage)
            {
                super.onAdLoadError(errorCode, errorMessage);

                // The message joins both error parts, e.g. code "1001" and message "timeout" give
                // "1001:timeout".
                callback("ad", -1, errorCode + ":" + errorMessage, position);
            }

            @Override
            public void onAdClose(AdInfoModel adModel)
            {
                super.onAdClose(adModel);

                callback("ad", 2, "", position);
            }

            @Override
            public void onAdVideoComplete(AdInfoModel adModel)
            {
                super.onAdVideoComplete(adModel);

                // A completed video is reported separately from closing, so Unity can grant a
                // reward on 9 and still wait for 2 before resuming.
                callback("ad", 9, "", position);
            }
        });
    }
}
