package com.business.tools.impl.statistics;

import android.content.Context;
import android.util.Log;

import com.batmobi.chargelock.HttpRequest;
import com.business.tools.ad.log.AdLog;

public class StatisticsFunctionImpl implements StatisticsFunction {

    private final Context context;
    private boolean debug;

    public StatisticsFunctionImpl(Context context) {
        this.context = context;
    }

    /**
     * Sends one "|"-separated line in the order firstTag|type|value1|secondTag|value|value2; a
     * null part is left empty.
     */
    @Override
    public void uploadStatistics(String firstTag, String secondTag, String value, int type, int value1, String value2) {
        // Example: ("a", null, "v", 1, 2, null) gives "a|1|2||v|". A part containing "|" would
        // shift every later field by one.
        String line = part(firstTag) + "|" + type + "|" + value1 + "|" + part(secondTag) + "|" + part(value) + "|" + part(value2);
        // Only the local log depends on debug; the upload below always runs.
        if (debug) {
            Log.d(AdLog.TAG, "upload statistics: " + line);
        }
        HttpRequest.uploadStatisticData(context, line);
    }

    private static String part(String s) {
        return s == null ? "" : s;
    }

    @Override
    public void setDebug(boolean isDebug) {
        debug = isDebug;
    }
}
