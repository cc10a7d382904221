/*
 * Reads screen size and density from the resources' DisplayMetrics and converts dp to pixels. The
 * status-bar height is found once by reflection on the internal dimen class, then cached.
 */
package com.ox.component.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static int statusBarHeightCache = 0;


    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return getDisplayMetrics(context).density;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 2.75 is 27.5
        // + 0.5, giving 28.
        return (int) (getScreenDensity(context) * dp + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        // Zero means not yet found; a failed lookup leaves it zero, so the reflection runs again
        // on the next call.
        if (statusBarHeightCache <= 0) {
            try {
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object r = clazz.newInstance();
                int resId = Integer.parseInt(clazz.getField("status_bar_height").get(r).toString());
                statusBarHeightCache = context.getResources().getDimensionPixelSize(resId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeightCache;
    }

}
