package com.business.tools.impl.strategy;

import android.content.Context;

import com.dorbetor.sdk.StrategyCfg;

/**
 * Loads the strategy config and keeps it where the scenes read it.
 */
public interface StrategyFunction {

    /**
     * The config's listener hears of success only after the body is stored.
     */
    void setStrategyConfig(StrategyCfg strategyCfg);

    String getChannel(Context context);

    void setDebug(boolean isDebug);
}
