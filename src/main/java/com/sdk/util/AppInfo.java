package com.sdk.util;

import android.content.Context;

import com.dorbetor.base.util.PrefsHelper;

/**
 * App facts sent with the SDK's requests.
 */
public class AppInfo {

    /** Preferences where SdkInitializer keeps the app key. */
    public static final String PREFS_NAME = "sdk_app_info";
    public static final String KEY_APP_KEY = "app_key";

    /**
     * Empty string until SdkInitializer.init has stored a key.
     */
    public static String getAppKey(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_APP_KEY, "");
    }

    /**
     * The install source that the strategy SDK keeps, the same channel the tools SDK reports.
     */
    public static String getChannel(Context context) {
        // Empty when no install source has been stored.
        return PrefsHelper.getCommonPrefs(context).getString("sp_key_install_utm_source", "");
    }
}
