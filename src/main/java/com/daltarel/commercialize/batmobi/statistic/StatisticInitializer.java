package com.daltarel.commercialize.batmobi.statistic;

import android.app.Application;
import android.content.Context;

import com.pelrarel.statistic.BmbStatistic;

/**
 * Starts the Batmobi statistics for the app key.
 */
public final class StatisticInitializer {

    private StatisticInitializer() {
    }

    public static void init(Context context, String appKey) {
        // The cast needs the application context, which on Android is the app's Application.
        BmbStatistic.newInstance().init((Application) context.getApplicationContext(), appKey);
    }
}
