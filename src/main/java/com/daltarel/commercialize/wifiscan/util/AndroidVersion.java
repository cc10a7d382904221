package com.daltarel.commercialize.wifiscan.util;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AndroidVersion {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    private static String day(long time) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
    }

    public static boolean isSameDay(long time1, long time2) {
        return day(time1).equals(day(time2));
    }

    /**
     * Calendar days from time2 to time1, e.g. 23:00 and 01:00 of the next day are one day apart.
     */
    public static long getDaysBetween(long time1, long time2) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        long day1 = format.parse(day(time1)).getTime();
        long day2 = format.parse(day(time2)).getTime();
        return Math.round((day1 - day2) / (double) DAY_MILLIS);
    }
}
