package com.daltarel.commercialize.wifiscan.util.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wifi scan settings, kept in their own preferences file. Writes go between beginEdit and
 * commitEdit.
 */
public class SettingsStore {

    private static SettingsStore instance;

    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("wifiscan_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public void beginEdit() {
        editor = prefs.edit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    public void commitEdit() {
        editor.commit();
        editor = null;
    }
}
