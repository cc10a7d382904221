/*
 * Typed get and put wrapper around a SettingsStore instance. Each read returns the caller's
 * default when the store field is null. Each write wraps a single value in its own begin and
 * commit edit pair.
 */
package com.daltarel.commercialize.wifiscan.prefs;

import android.content.Context;

import com.daltarel.commercialize.wifiscan.util.storage.SettingsStore;

public class PrefHelper {
    private SettingsStore prefs;
    private Context context;

    public PrefHelper(Context context) {
        this.context = context;
        this.prefs = SettingsStore.getInstance(this.context);
    }

    public boolean getBoolean(String key, boolean def) {
        // A null store yields def unchanged; for example, getInt(key, 0) then returns 0.
        if (prefs != null) {
            return this.prefs.getBoolean(key, def);
        } else {
            return def;
        }
    }

    public int getInt(String key, int def) {
        if (prefs != null) {
            return this.prefs.getInt(key, def);
        } else {
            return def;
        }
    }

    public long getLong(String key, long def) {
        if (prefs != null) {
            return this.prefs.getLong(key, def);
        } else {
            return def;
        }
    }

    public void putBoolean(String key, boolean value) {
        // One begin and commit pair per value, so several puts in a row each commit separately.
        this.prefs.beginEdit();
        this.prefs.putBoolean(key, value);
        this.prefs.commitEdit();
    }

    public void putInt(String key, int value) {
        this.prefs.beginEdit();
        this.prefs.putInt(key, value);
        this.prefs.commitEdit();
    }

    public void putLong(String key, long value) {
        this.prefs.beginEdit();
        this.prefs.putLong(key, value);
        this.prefs.commitEdit();
    }

}
