package com.daltarel.flashlight.utils;

import android.content.Context;

/**
 * Entry point for the draw-over-other-apps check.
 */
public class OverlayPermissionChecker {

    /**
     * True when the system's app-ops record allows this app to draw over other apps.
     */
    public static boolean isGranted(Context context) {
        return OverlayPermissionUtils.checkOpsPermission(context);
    }
}
