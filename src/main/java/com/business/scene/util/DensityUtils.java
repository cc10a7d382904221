package com.business.scene.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen facts read once at init.
 */
public class DensityUtils {

    /**
     * Before init, density is 1 and both sizes are 0.
     */
    public static float density = 1;
    private static int screenWidth;
    private static int screenHeight;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        density = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Rounds half up for positive dp: 10 dp at density 2.75 gives 27.5 + 0.5, so 28 px.
     */
    public static int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }
}
