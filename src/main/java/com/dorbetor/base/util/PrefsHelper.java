/*
 * Wraps SharedPreferences for two stores, the common store and the request-data cache. Typed
 * writes pick the put method from the value's runtime class and commit asynchronously through
 * apply.
 */
package com.dorbetor.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * 偏好设置存取帮助类
 *
 */
public class PrefsHelper {

    public static SharedPreferences getCommonPrefs(Context context) {
        return getPrefs("pref_strategy_common", context);
    }

    public static SharedPreferences getRequestDataPrefs(Context context) {
        return getPrefs("pref_strategy_req_data", context);
    }

    /**
     * Dispatches on the simple class name, so only String, Integer, Boolean, Float and Long are
     * stored. Any other type, e.g. a Double, writes nothing but still applies the empty editor,
     * and a null value throws NullPointerException at getClass.
     */
    public static void putValue(Context context, String prefName, String key, Object value) {
        String type = value.getClass().getSimpleName();
        SharedPreferences.Editor editor = getPrefs(prefName, context).edit();
        if ("String".equals(type)) {
            editor.putString(key, (String) value);
        }
        else if ("Integer".equals(type)) {
            editor.putInt(key, (Integer) value);
        }
        else if ("Boolean".equals(type)) {
            editor.putBoolean(key, (Boolean) value);
        }
        else if ("Float".equals(type)) {
            editor.putFloat(key, (Float) value);
        }
        else if ("Long".equals(type)) {
            editor.putLong(key, (Long) value);
        }
        applyEditor(editor);
    }

    /**
     * 保存公共变量
     *
     * @param context
     * @param key
     * @param value
     */
    public static void putCommonValue(Context context, String key, Object value) {
        putValue(context, "pref_strategy_common", key, value);
    }

    public static void putRequestDataValue(Context context, String key, Object value) {
        putValue(context, "pref_strategy_req_data", key, value);
    }

    /**
     * Returns null for a null context, and a caller that then calls edit() throws
     * NullPointerException. Above API level 10 the file is opened with MODE_MULTI_PROCESS, so it
     * is reloaded from disk when fetched and changes from other processes show up.
     */
    public static SharedPreferences getPrefs(String prefName, Context context) {
        SharedPreferences prefs = null;
        if (context != null) {
            if (Build.VERSION.SDK_INT > 10) {
                prefs = context.getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
            }
            else {
                prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    /**
     * @param context
     */
    public static void clearRequestDataPrefs(Context context) {
        // Removes every key of the request-data store in one apply.
        SharedPreferences.Editor editor = getRequestDataPrefs(context).edit();
        editor.clear();
        applyEditor(editor);
    }

    public static void applyEditor(SharedPreferences.Editor editor) {
        // apply writes to disk in the background and reports no failure.
        editor.apply();
    }
    
}
