package com.ox.component.log;

import android.util.Log;

/**
 * Thin wrappers over android.util.Log at INFO and DEBUG.
 */
public class LogHelper {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
