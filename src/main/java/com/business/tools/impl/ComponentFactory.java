/*
 * Interface whose methods each build one SDK component; the ad, statistics and strategy components
 * take a Context, while the optimize component is built without one.
 */
package com.business.tools.impl;

import android.content.Context;

import com.business.tools.impl.ad.AdFunction;
import com.business.tools.impl.optimize.OptimizeFunction;
import com.business.tools.impl.statistics.StatisticsFunction;
import com.business.tools.impl.strategy.StrategyFunction;

/**
 * The factory for creating the components.
 * 创建各种组件的工厂
 *
 */
public interface ComponentFactory {

    AdFunction createAdFunction(Context appContext);

    StatisticsFunction createStatisticsFunction(Context appContext);

    StrategyFunction createStrategyFunction(Context appContext);

    OptimizeFunction createOptimizeFunction();

}
