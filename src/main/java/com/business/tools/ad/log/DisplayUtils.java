/*
 * Converts dp to whole pixels using a public static density that starts at 1.
 */
package com.business.tools.ad.log;

import android.graphics.Point;

public class DisplayUtils {
    public static float density = 1;

    public static int noValue = -1;

    public static int defaultLimit = 15;

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds, so density 1.5 and 3dp give 5.
        return (int) (density * dp + 0.5f);
    }

    private static Point tempPoint = new Point();

}
