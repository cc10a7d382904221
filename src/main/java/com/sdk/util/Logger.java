package com.sdk.util;

import android.util.Log;

import com.sdk.Settings2;

/**
 * Debug log of the native-ad SDK; silent unless Settings2.debugMode is on.
 */
public class Logger {

    public static void log(String tag, String msg) {
        if (Settings2.debugMode) {
            Log.d(tag, msg);
        }
    }
}
