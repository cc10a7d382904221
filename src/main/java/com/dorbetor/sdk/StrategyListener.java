package com.dorbetor.sdk;

import org.json.JSONObject;

/**
 * Receives the result of StrategySdk.loadStrategyCfg: the "body" of the server's answer, or the
 * reason there is none.
 */
public interface StrategyListener {
    void onStrategySuccess(JSONObject body);

    /**
     * error says why no body was delivered; see StrategyError.
     */
    void onStrategyError(StrategyError error);
}
