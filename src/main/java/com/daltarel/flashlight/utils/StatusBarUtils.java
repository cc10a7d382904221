/*
 * Collapses the notification shade by calling a method on the statusbar system service through
 * reflection: collapsePanels from API 17 on, collapse before that.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.os.Build;

import com.daltarel.flashlight.app.AppApplication;

import java.lang.reflect.Method;

public class StatusBarUtils {

    /**
     * 收缩状态栏
     */
    public static void collapseStatusBar() throws Exception {
        Context ctx = AppApplication.getAppContext();
        String methodName = "collapse";
        if (Build.VERSION.SDK_INT >= 17) {
            methodName = "collapsePanels";
        }
        Object statusBarManager = ctx.getSystemService("statusbar");
        if (statusBarManager != null) {
            // Reflection errors, such as a missing method, propagate to the caller through the
            // throws clause.
            Method collapse = statusBarManager.getClass().getMethod(methodName);
            collapse.invoke(statusBarManager);
        }
    }
}
