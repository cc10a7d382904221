package com.business.tools.ad.log;

import android.util.Log;

/**
 * Log output of the tools SDK; debug lines are written only while DEBUG is on.
 */
public class AdLog {

    public static final String TAG = "BatToolsSDK";

    public static boolean DEBUG = false;

    public static void log(String msg) {
        debug(TAG, msg);
    }

    /**
     * Uses the caller's tag; log uses TAG.
     */
    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    /**
     * Warnings and errors are written whatever DEBUG is.
     */
    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
