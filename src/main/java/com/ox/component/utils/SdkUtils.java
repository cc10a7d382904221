/*
 * Returns the device's platform API level.
 */
package com.ox.component.utils;

import android.os.Build;

public class SdkUtils {

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }


}
