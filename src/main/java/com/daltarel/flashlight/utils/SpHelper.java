/*
 * Wraps SharedPreferences by file name, keeping each loaded instance in a static map under a
 * SoftReference. Repeat lookups reuse the instance, and a collected one is loaded again. Every
 * getPrefs call returns a new wrapper, and every put goes through a fresh editor and apply.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltarel.flashlight.app.AppApplication;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class SpHelper {

    /**
     * Captured once when the class loads, so AppApplication must have its context ready before
     * SpHelper is first touched.
     */
    private static Context appContext = AppApplication.getAppContext();
    private static Map<String, SoftReference<SharedPreferences>> prefsCache = new HashMap<>();

    private SharedPreferences prefs;

    //隐藏，防止外部调用
    private SpHelper(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SpHelper getPrefs(String sharedPrefsName) {
        SharedPreferences prefs = null;
        if (prefsCache.containsKey(sharedPrefsName)) {
            SoftReference<SharedPreferences> prefsRef = prefsCache.get(sharedPrefsName);
            if (prefsRef != null) {
                prefs = prefsRef.get();
            }
        }
        // Covers both a first lookup and a reference the garbage collector has cleared; the new
        // instance replaces the stale map entry.
        if (prefs == null) {
            prefs = appContext.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
            prefsCache.put(sharedPrefsName, new SoftReference<>(prefs));
        }
        return new SpHelper(prefs);
    }

    public SharedPreferences.Editor getEditor() {
        return prefs.edit();
    }

    /**
     * apply updates memory at once and writes to disk later. Each put commits on its own, so
     * several consecutive puts are not written as one unit.
     */
    public void putInt(String key, int value) {
        getEditor().putInt(key, value).apply();
    }
    public void putLong(String key, long value) {
        getEditor().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        getEditor().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean  getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int  getInt(String key, int defValue) {
        return prefs.getInt(key,defValue);
    }

    public long  getLong(String key, long defValue) {
        return prefs.getLong(key,defValue);
    }
}
