package com.ox.component.log;

import android.util.Log;

public class Logger {

    /**
     * log and debug both write at DEBUG.
     */
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    /**
     * Writes at WARN with the throwable's stack trace.
     */
    public static void warnWithTrace(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }
}
