/*
 * Wraps a single SharedPreferences file behind typed put and get calls. getInstance lazily builds
 * one shared instance that opens statistic_pref_file in private mode, so contexts passed after the
 * first call are ignored. Each put opens an editor, writes one key, commits synchronously and
 * returns the commit result. Each guarded getter returns the caller's default when no preferences
 * were opened or the key is null or empty.
 */
package com.pelrarel.statistic.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.Map;

public class PreferencesManager {

    public static final String PREF_SAVE_FILE_NAME = "statistic_pref_file";
	private Context mContext;
	private SharedPreferences mSharedPreferences;
    private static PreferencesManager sInstance = null;

	public PreferencesManager(Context context) {
		mContext = context;
		mSharedPreferences = mContext.getSharedPreferences(PREF_SAVE_FILE_NAME, Context.MODE_PRIVATE);
	}

    /**
     * Opens any file and mode without touching the singleton; with a null context
     * mSharedPreferences stays null, so guarded getters return their defaults and guarded puts
     * return false.
     */
    public PreferencesManager(Context context, String fileName, int mode) {
        if (context != null) {
            mSharedPreferences = context.getSharedPreferences(fileName, mode);
        }
    }

    /**
     * Only the first caller's context opens the file; later calls return that same instance
     * whatever context they pass.
     */
    public static PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PreferencesManager(context);
        }
        return sInstance;
    }

	public boolean putIntValue(String key, int value) {
		boolean ret = false;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			Editor editor = mSharedPreferences.edit();
			editor.putInt(key, value);
			// commit writes to disk before returning and yields false if the write failed; ret
			// stays false when the guard skips the write.
			ret = editor.commit();
		}
		return ret;
	}

	public int getIntValue(String key, int defValue) {
		int value = defValue;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			value = mSharedPreferences.getInt(key, defValue);
		}
		return value;
	}

    /**
     * The int argument is widened to float, so storing 3 reads back as 3.0f through getFloatValue.
     */
    public boolean putFloatValue(String key, int value) {
        boolean ret = false;
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            Editor editor = mSharedPreferences.edit();
            editor.putFloat(key, value);
            ret = editor.commit();
        }
        return ret;
    }

    public float getFloatValue(String key, float defValue) {
        float value = defValue;
        if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
            value = mSharedPreferences.getFloat(key, defValue);
        }
        return value;
    }

	public boolean putLongValue(String key, long value) {
		boolean ret = false;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			Editor editor = mSharedPreferences.edit();
			editor.putLong(key, value);
			ret = editor.commit();
		}
		return ret;
	}

	/**
	 * Returns a boxed Long built from the primitive read, so the result is never null.
	 */
	public Long getLongValue(String key, long defValue) {
		long value = defValue;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			value = mSharedPreferences.getLong(key, defValue);
		}
		return Long.valueOf(value);
	}
	
	public boolean putBooleanValue(String key, boolean value) {
		boolean ret = false;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			Editor editor = mSharedPreferences.edit();
			editor.putBoolean(key, value);
			ret = editor.commit();
		}
		return ret;
	}

	public Boolean getBooleanValue(String key, boolean defValue) {
		boolean value = defValue;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			value = mSharedPreferences.getBoolean(key, defValue);
		}
		return Boolean.valueOf(value);
	}	

	public boolean putStringValue(String key, String value) {
		boolean ret = false;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			Editor editor = mSharedPreferences.edit();
			editor.putString(key, value);
			ret = editor.commit();
		}
		return ret;
	}

	public String getStringValue(String key, String defValue) {
		String value = defValue;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			value = mSharedPreferences.getString(key, defValue);
		}
		return value;
	}
	
	public void remove(String key){
		// Commits synchronously; the commit result is not returned to the caller.
		mSharedPreferences.edit().remove(key).commit();
	}
	
	public Map<String, ?> getAll(){
		return mSharedPreferences.getAll();
	}

	/**
	 * Returns false for a null or empty key or unopened preferences, otherwise whether the file
	 * holds the key under any type.
	 */
	public boolean isContainsKey(String key) {
		boolean ret = false;
		if (mSharedPreferences != null && !TextUtils.isEmpty(key)) {
			ret = mSharedPreferences.contains(key);
		}
		return ret;
	}
}
