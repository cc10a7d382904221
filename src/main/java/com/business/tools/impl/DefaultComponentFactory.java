/*
 * Builds each component by constructing its Impl class directly and passes the given context to
 * the ad, statistics and strategy implementations. It holds no state, so every call returns a new
 * object.
 */
package com.business.tools.impl;

import android.content.Context;

import com.business.tools.impl.ad.AdFunction;
import com.business.tools.impl.ad.AdFunctionImpl;
import com.business.tools.impl.optimize.OptimizeFunction;
import com.business.tools.impl.optimize.OptimizeFunctionImpl;
import com.business.tools.impl.statistics.StatisticsFunction;
import com.business.tools.impl.statistics.StatisticsFunctionImpl;
import com.business.tools.impl.strategy.StrategyFunction;
import com.business.tools.impl.strategy.StrategyFunctionImpl;

/**
 * The default implementation of {@link ComponentFactory}.
 */
public class DefaultComponentFactory implements ComponentFactory {

    @Override
    public AdFunction createAdFunction(Context context) {
        return new AdFunctionImpl(context);
    }

    @Override
    public StatisticsFunction createStatisticsFunction(Context context) {
        return new StatisticsFunctionImpl(context);
    }

    @Override
    public StrategyFunction createStrategyFunction(Context context) {
        return new StrategyFunctionImpl(context);
    }

    @Override
    public OptimizeFunction createOptimizeFunction() {
        // No context is passed here; the optimize component gets the application later through its
        // own init call.
        return new OptimizeFunctionImpl();
    }

}
