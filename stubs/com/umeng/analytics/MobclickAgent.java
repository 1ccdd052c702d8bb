// Stand-in for Umeng analytics' MobclickAgent: events are printed to stdout.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

    public enum PageMode {
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void setCatchUncaughtExceptions(boolean enable) {
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        System.out.println("Umeng stand-in: event " + eventId + " " + map);
    }
}
