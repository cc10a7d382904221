package com.business.scene.util;

import android.util.Log;

/**
 * Log output of the scene library; debug lines are written only while DEBUG is on.
 */
public class Logger {

    private static final String TAG = "BusinessScene";

    /**
     * Public and static, so setDebug and a direct write act alike for the whole process.
     */
    public static boolean DEBUG = false;

    public static void setDebug(boolean debug) {
        DEBUG = debug;
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void print(String msg) {
        log(TAG, msg);
    }

    public static void logMessage(String msg) {
        log(TAG, msg);
    }

    /**
     * Errors are written even with DEBUG off.
     */
    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
