package com.daltarel.flashlight.timing;

import com.daltarel.flashlight.utils.SpHelper;

/**
 * Turns the memory freed by a cleanup into the amount shown to the user. A cleanup that follows
 * the last one within MIN_INTERVAL frees nothing worth showing and gives -1.
 */
public class RetryDelayCalculator {

    private static final long MIN_INTERVAL = 5 * 60 * 1000;
    private static final String LAST_CLEAN_TIME = "LAST_CLEAN_TIME";

    /**
     * @param freed the memory freed, as the caller measured it
     * @return the amount to show, never below 0, or -1 when the last cleanup was just now
     */
    public static int computeDelay(int freed) {
        SpHelper prefs = SpHelper.getPrefs("DEFAULT_SP_FILE");
        long now = System.currentTimeMillis();
        long last = prefs.getLong(LAST_CLEAN_TIME, 0);
        if (last > 0 && now - last >= 0 && now - last < MIN_INTERVAL) {
            return -1;
        }
        prefs.putLong(LAST_CLEAN_TIME, now);
        return Math.max(freed, 0);
    }
}
