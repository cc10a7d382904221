// Stand-in for the Batmobi SDK's statistics upload (com.batmobi.chargelock): no network, records in memory.
package com.batmobi.chargelock;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRequest {
    private static final List<String> UPLOADED = Collections.synchronizedList(new ArrayList<String>());

    public static void uploadStatisticData(Context context, String data) {
        UPLOADED.add(data);
    }

    /** The statistic lines given so far, oldest first (for tests). */
    public static List<String> getUploadedData() {
        synchronized (UPLOADED) {
            return new ArrayList<String>(UPLOADED);
        }
    }

    public static void clearUploadedData() {
        UPLOADED.clear();
    }
}
