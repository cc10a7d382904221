package com.business.tools.impl.statistics;

/**
 * Uploads the tools SDK's statistic lines.
 */
public interface StatisticsFunction {

    /**
     * The line sends these in the order firstTag, type, value1, secondTag, value, value2.
     */
    void uploadStatistics(String firstTag, String secondTag, String value, int type, int value1, String value2);

    void setDebug(boolean isDebug);
}
