package com.daltarel.commercialize.buyuser.stats;

import com.daltarel.umeng.UmengStatistics;

/**
 * Events of the main screen, each carrying the buy-user channel (category "buyuser").
 */
public final class BuyUserStats {

    private BuyUserStats() {
    }

    public static void report(String action, String state) {
        UmengStatistics.reportBuyUser("buyuser", action, true, "state", state);
    }

    public static void report(String action, String key, int value) {
        UmengStatistics.reportBuyUser("buyuser", action, true, key, String.valueOf(value));
    }
}
