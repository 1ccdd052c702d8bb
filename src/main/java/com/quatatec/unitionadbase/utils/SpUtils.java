/*
 * Wraps a single SharedPreferences file with static getters and setters for booleans, strings,
 * ints, floats, longs and string sets. Whichever method runs first opens the file through
 * ContextUtils.getContext(), and the handle is cached in sp for all later calls. Only remove opens
 * it with a caller-supplied context instead. Every write uses apply, so reads see the new value at
 * once while the disk write happens in the background with no result reported.
 */
package com.quatatec.unitionadbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * sharepreference工具类
 */
public class SpUtils {

    /**
     * Null until the first call; shared by all methods after that.
     */
    private static SharedPreferences sp;
    /**
     * Changing this name points every method at a different file, so values saved under the old
     * name are no longer read.
     */
    private static String XML_NAME = "game_open_share_data";


    /**
     * Save object into SP private file, the key should NOT be empty object
     *
     * @param key used to record object will be saved into file.
     * @param value the object saved into file.
     */
    public static void setBoolean(String key, boolean value) {
        if (sp == null) {
            // If ContextUtils.getContext() returns null on the first call, this line throws a
            // NullPointerException.
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getBoolean(key, defaultValue);
    }

    public static void setString(String key, String value) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getString(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getInt(key, defaultValue);
    }

    public static void setFloat(String key, float value) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().putFloat(key, value).apply();
    }

    /**
     * Returns a boxed Float, autoboxed from the primitive read; getLong below does the same with
     * Long.
     */
    public static Float getFloat(String key, float defaultValue) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getFloat(key, defaultValue);
    }

    public static void setLong(String key, long value) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().putLong(key, value).apply();
    }

    public static Long getLong(String key, long defaultValue) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getLong(key, defaultValue);
    }

    public static void setList(String key, Set<String> value) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        // The whole set is stored under one key; a later setList with the same key replaces it
        // rather than merging.
        sp.edit().putStringSet(key, value).apply();
    }

    public static Set<String> getList(String key, Set<String> defaultValue) {
        if (sp == null) {
            sp = ContextUtils.getContext().getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        return sp.getStringSet(key, defaultValue);
    }

    /**
     * Remove the value of the key from the private file.
     *
     * @param key The keyword must be unique, and it is used to find the object,
     * which stored in the file.
     */
    public static void remove(Context context, String key) {
        if (sp == null) {
            // The passed context is used only when sp is not yet open; once any other method has
            // run, it is ignored.
            sp = context.getSharedPreferences(XML_NAME,
                    Context.MODE_PRIVATE);
        }
        sp.edit().remove(key).apply();
    }
}
