package com.sdk.util;

import android.util.Log;

import com.sdk.Settings;

/**
 * Debug log of the native-ad SDK; silent unless Settings.debugMode is on.
 */
public class Logger {

    /**
     * The flag is checked on each call, so switching debugMode applies to the next message.
     */
    public static void log(String tag, String msg) {
        if (Settings.debugMode) {
            Log.d(tag, msg);
        }
    }
}
