package com.ox.component.utils;

import android.content.Context;

/**
 * Thin delegate to DisplayUtils; each method passes its arguments through unchanged.
 */
public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }
}
