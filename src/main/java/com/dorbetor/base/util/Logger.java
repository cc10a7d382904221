/*
 * Static gate over android.util.Log: each call logs only when its flag is set, which is
 * debugEnabled for most methods and forceEnabled for info.
 */
package com.dorbetor.base.util;

import android.util.Log;

public class Logger {
	private static boolean forceEnabled = false;
	private static boolean debugEnabled = false;

	/**
	 * Gated by forceEnabled rather than debugEnabled, unlike the other helpers.
	 */
	public static void info(String tag, String msg) {
		logIfForced(tag, msg, null, Log.INFO);
	}

	/**
	 * Goes through debugEnabled, the same gate as debug.
	 */
	public static void infoAlways(String tag, String msg) {
		logIfDebug(tag, msg, null, Log.INFO);
	}

	public static void debug(String tag, String msg) {
		logIfDebug(tag, msg, null, Log.DEBUG);
	}

	public static void error(String tag, String msg) {
		logIfDebug(tag, msg, null, Log.ERROR);
	}

	public static void logIfDebug(String tag, String msg, Throwable t, int priority) {
		logIfEnabled(tag, msg, t, priority, debugEnabled);
	}

	public static void logIfForced(String tag, String msg, Throwable t, int priority) {
		logIfEnabled(tag, msg, t, priority, forceEnabled);
	}

	private static void logIfEnabled(String tag, String msg, Throwable t, int priority, boolean enabled) {
		if (enabled) {
			// Maps a Log priority to the matching Log method, e.g. Log.ASSERT to Log.wtf; any
			// other priority logs at info.
			switch (priority) {
				case Log.DEBUG: {
					Log.d(tag, msg, t);
				}
				break;
				case Log.ERROR: {
					Log.e(tag, msg, t);
				}
				break;
				case Log.INFO: {
					Log.i(tag, msg, t);
				}
				break;
				case Log.WARN: {
					Log.w(tag, msg, t);
				}
				break;
				case Log.ASSERT: {
					Log.wtf(tag, msg, t);
				}
				break;
				case Log.VERBOSE: {
					Log.v(tag, msg, t);
				}
				break;
				default: {
					Log.i(tag, msg, t);
				}
				break;
			}
		}
	}

	public static void setDebugEnabled(boolean debug) {
		Logger.debugEnabled = debug;
	}
	
	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

}
