package com.pelrarel.statistic;

import android.app.Application;

import com.pelrarel.statistic.pref.PrefUtils;

/**
 * Internal statistics of the scene SDK: init records the app key and the time of the first init
 * in the statistic preferences.
 */
public class BmbStatistic {

    public static BmbStatistic newInstance() {
        return new BmbStatistic();
    }

    public void init(Application app, String appKey) {
        PrefUtils.setString(app, "bmb_app_key", appKey);
        // The time is written only while the stored value reads 0, so later inits keep the first
        // time. The app key is overwritten on every init.
        if (PrefUtils.getLongValue(app, "bmb_first_init_time") == 0) {
            PrefUtils.setLongValue(app, "bmb_first_init_time", System.currentTimeMillis());
        }
    }
}
