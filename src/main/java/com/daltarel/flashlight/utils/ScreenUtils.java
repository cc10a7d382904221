/*
 * Caches screen density and pixel size in static fields, loading them lazily from the first
 * Context passed in and using them for dp-to-pixel conversion.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
    private static float density;

    private static int screenWidth;

    private static int screenHeight;


    public static void initMetrics(Context context) {
        // A null context leaves the fields at 0, so the getters return 0 and the next call tries
        // to load the metrics again.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            density = metrics.density;
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth <= 0) {
            initMetrics(context);
        }
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight <= 0) {
            initMetrics(context);
        }
        return screenHeight;
    }

    public static int dpToPx(Context context, float dp) {
        if (density <= 0) {
            initMetrics(context);
        }
        // Rounds to the nearest pixel: at density 1.5, 3 dp gives 4.5, which becomes 5 px here.
        // dpToPxFloor truncates the same value to 4.
        return Math.round(dp * density);
    }

    public static int dpToPxFloor(Context context, float dp) {
        if (density <= 0) {
            initMetrics(context);
        }
        return (int)(dp * density);
    }
}
