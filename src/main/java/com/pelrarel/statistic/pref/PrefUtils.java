/*
 * Static shortcuts for reading and writing typed values in the shared preference store. Every
 * method calls PreferencesManager.getInstance(context) and passes the key through, so all calls
 * share one store, opened from whichever context reached getInstance first. Setters discard the
 * manager's commit result. Getters without a default argument fall back to null for strings and 0
 * for numbers.
 */
package com.pelrarel.statistic.pref;

import android.content.Context;

public class PrefUtils {

	public static String getString(Context context, String key) {
		return PreferencesManager.getInstance(context).getStringValue(key,null);
	}

	public static void setString(Context context, String key,String value) {
		PreferencesManager.getInstance(context).putStringValue(key, value);
	}

	/**
	 * The manager returns a boxed Long, which is unboxed here; a missing key yields 0.
	 */
	public static long getLongValue(Context context,String key){
	    return PreferencesManager.getInstance(context).getLongValue(key,0);
	}

    public static long getLongValue(Context context,String key,long def){
        return PreferencesManager.getInstance(context).getLongValue(key,def);
    }

    public static  void  setLongValue(Context context,String key,long value){
        PreferencesManager.getInstance(context).putLongValue(key,value);
    }


    public static int getIntValue(Context context,String key){
        return PreferencesManager.getInstance(context).getIntValue(key,0);
    }
    public static int getIntValue(Context context,String key,int def){
        return PreferencesManager.getInstance(context).getIntValue(key,def);
    }
    public static  void  setIntValue(Context context,String key,int value){
        PreferencesManager.getInstance(context).putIntValue(key,value);
    }
    public static  void setBoolValue(Context context, String key, boolean v) {
        PreferencesManager.getInstance(context).putBooleanValue(key, v);
    }

    public static boolean getBoolValue(Context context,String key,boolean def){
        return PreferencesManager.getInstance(context).getBooleanValue(key,def);
    }

}
