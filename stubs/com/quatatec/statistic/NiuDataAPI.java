// Stand-in for the NiuData statistics SDK (com.quatatec.statistic): keeps a UUID, the ids set on it and each tracked event.
package com.quatatec.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class NiuDataAPI {

    public interface TrackEventCallback {
        void onTrackEvent(String eventCode, String eventName, JSONObject properties);
    }

    /** One tracked event as recorded. */
    public static class Event {
        public final String eventCode;
        public final String eventName;
        public final JSONObject properties;

        Event(String eventCode, String eventName, JSONObject properties) {
            this.eventCode = eventCode;
            this.eventName = eventName;
            this.properties = properties;
        }
    }

    private static SharedPreferences sPrefs;
    private static String sUuid;
    private static String sUserId;
    private static String sImei;
    private static String sChannel;
    private static TrackEventCallback sCallback;
    private static final List<Event> sEvents = new ArrayList<>();

    public static synchronized void init(Context context, String channel, String productId, String serverUrl) {
        sPrefs = context.getSharedPreferences("NIU_DATA_PROVIDER", Context.MODE_PRIVATE);
        sChannel = channel;
        sUuid = null;
        getUUID();
    }

    /** The UUID is made once and kept across runs in the SDK's own preferences. */
    public static synchronized String getUUID() {
        if (sUuid == null && sPrefs != null) {
            sUuid = sPrefs.getString("UUID", null);
            if (sUuid == null) {
                sUuid = UUID.randomUUID().toString();
                sPrefs.edit().putString("UUID", sUuid).apply();
            }
        }
        if (sUuid == null) {
            sUuid = UUID.randomUUID().toString();
        }
        return sUuid;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    public static void setIMEI(String imei) {
        sImei = imei;
    }

    public static String getIMEI() {
        return sImei;
    }

    public static void setOaid(String oaid) {
    }

    public static void setTrackEventCallback(TrackEventCallback callback) {
        sCallback = callback;
    }

    public static void trackEvent(String eventCode, String eventName, JSONObject properties) {
        synchronized (sEvents) {
            sEvents.add(new Event(eventCode, eventName, properties));
        }
        Log.i("NiuDataAPI", eventCode + " " + eventName + " " + properties + " channel=" + sChannel);
        if (sCallback != null) {
            sCallback.onTrackEvent(eventCode, eventName, properties);
        }
    }

    /** The events tracked so far, oldest first. */
    public static List<Event> getTrackedEvents() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }
}
