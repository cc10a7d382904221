package com.daltarel.commercialize.batmobi.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.daltarel.commercialize.batmobi.strategy.config.ServiceConfig;
import com.daltarel.statistics.StatisticsReporter;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategySdk;
import com.ox.component.log.Logger;

import org.json.JSONObject;

/**
 * Holds the strategy config that StrategySdk fetched ({"service_<id>": {...}, ...}) and hands out
 * its services; null until the config has arrived or when it lacks the service.
 */
public class StrategyManager {
    private static final String TAG = "StrategyManager";
    private static StrategyManager instance;
    /**
     * Volatile because the SDK callback writes it while callers may read from other threads.
     */
    private volatile JSONObject strategy;

    public static synchronized StrategyManager getInstance() {
        if (instance == null) {
            instance = new StrategyManager();
        }
        return instance;
    }

    private StrategyManager() {
    }

    public void load(Context context, String appKey, int... serviceIds) {
        StrategySdk.getInstance(context).loadStrategyCfg(new StrategyCfg(appKey, new StrategyListener() {
            @Override
            public void onStrategySuccess(JSONObject body) {
                // A null body or a failed load keeps the previous config, so services already
                // handed out stay available.
                if (body != null) {
                    strategy = body;
                }
            }

            @Override
            public void onStrategyError(StrategyError error) {
                Logger.debug(TAG, "strategy not loaded: " + error);
            }
        }).setFunIds(serviceIds));
    }

    public ServiceConfig getService(String serviceId) {
        JSONObject body = strategy;
        if (body == null || TextUtils.isEmpty(serviceId)) {
            return null;
        }
        // Example: service 23 is read from "service_23". A missing key gives a null JSON object,
        // so null comes back.
        return ServiceConfig.fromJson(body.optJSONObject("service_" + serviceId));
    }

    public ServiceConfig getService(int serviceId) {
        return getService(String.valueOf(serviceId));
    }

    /** Counts a show of the service's ad. */
    public void reportService(String serviceId) {
        StatisticsReporter.report("strategy", "service_show", false, "id", serviceId);
    }
}
