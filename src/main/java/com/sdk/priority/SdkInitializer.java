package com.sdk.priority;

import android.content.Context;

import com.batmobi.BatAdConfig;
import com.sdk.util.AppInfo;
import com.sdk.util.Logger;

public class SdkInitializer {

    /**
     * Keeps the app key that the priority and stats requests carry. The Batmobi SDK itself is
     * initialised by the caller with the same key and config.
     */
    public static void init(Context context, String appKey, BatAdConfig config) {
        // Same preferences file and key that AppInfo.getAppKey reads. apply writes to disk later,
        // but reads in this process see the value at once.
        context.getApplicationContext().getSharedPreferences(AppInfo.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(AppInfo.KEY_APP_KEY, appKey).apply();
        Logger.log("AdSdk", "init appKey:" + appKey + " config:" + config);
    }
}
