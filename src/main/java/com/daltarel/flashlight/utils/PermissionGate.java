package com.daltarel.flashlight.utils;

import android.content.Context;

public class PermissionGate {

    /**
     * The rate prompt is allowed until the user has rated (PermissionStateUtils.markRateCompleted).
     */
    public static boolean allowsRate(Context context) {
        // File and key names match PermissionStateUtils.markRateCompleted. A missing key counts as
        // not rated.
        return !context.getSharedPreferences("DEFAULT_SP_FILE", Context.MODE_PRIVATE).getBoolean("RATE_COMPLETED", false);
    }
}
