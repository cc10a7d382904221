/*
 * Reports whether the app is debuggable from FLAG_DEBUGGABLE in its ApplicationInfo;
 * isAppDebuggable goes through AppContextHolder's context.
 */
package com.ox.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ox.component.AppContextHolder;

public class DebugUtils {

    /**
     * Null until the first call; the first context passed decides the answer for all later calls.
     */
    private static Boolean debuggableCache;

    public static boolean isDebuggable(Context context) {
        if (debuggableCache == null) {
            ApplicationInfo info = context.getApplicationInfo();
            debuggableCache = (info != null
                    && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        return debuggableCache;
    }

    public static boolean isAppDebuggable() {
        return isDebuggable(AppContextHolder.getContext());
    }
}
