/*
 * Picks a controller by platform version: API level 21 (LOLLIPOP) and above, through both checks,
 * get Camera2Flashlight; older releases get CameraFlashController. isLollipopOrAbove applies the
 * same threshold.
 */
package com.daltarel.flashlight.camera;

import android.content.Context;
import android.os.Build;

public class FlashControllerFactory {

    public static FlashController create(Context context) {
        if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT &&
                Build.VERSION_CODES.M > Build.VERSION.SDK_INT) {
            return new Camera2Flashlight(context);
        }
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            return  new Camera2Flashlight(context);
        }
        return new CameraFlashController(context);
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
