package com.business.scene.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The scene library's settings and counters; a value is read back by the type of its default.
 */
public class Prefs {

    private static final String NAME = "business_scene";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defValue) {
        SharedPreferences sp = prefs(context);
        // Checked first, so an absent key returns defValue itself, also for types read through
        // getAll.
        if (!sp.contains(key)) {
            return defValue;
        }
        // The stored type must match the default's. SharedPreferences throws ClassCastException
        // when it differs, and a wrong T fails at the caller's cast.
        Object value;
        if (defValue instanceof String) {
            value = sp.getString(key, (String) defValue);
        } else if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = sp.getFloat(key, (Float) defValue);
        } else {
            value = sp.getAll().get(key);
        }
        return (T) value;
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its toString() text, so it reads back only as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk in the background, and reads in this process already see the new
        // value.
        editor.apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
