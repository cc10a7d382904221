/*
 * Plain holder for four settings: two optimization strings, the appsFlyerKey string and an ad
 * configuration, filled by ToolsBuild and read through getters. Setters overwrite without checks,
 * so any field may be null.
 */
package com.business.tools.config;

import com.batmobi.BatAdConfig;

public class ToolsConfig {
    private String optimizeFunId;
    private String optimizeProgram;
    private String appsFlyerKey;
    private BatAdConfig batAdConfig;

    public String getOptimizeFunId() {
        return optimizeFunId;
    }

    public void setOptimizeFunId(String optimizeFunId) {
        this.optimizeFunId = optimizeFunId;
    }

    public String getOptimizeProgram() {
        return optimizeProgram;
    }

    public void setOptimizeProgram(String optimizeProgram) {
        this.optimizeProgram = optimizeProgram;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public void setAppsFlyerKey(String appsFlyerKey) {
        this.appsFlyerKey = appsFlyerKey;
    }

    public BatAdConfig getBatAdConfig() {
        return batAdConfig;
    }

    public void setBatAdConfig(BatAdConfig batAdConfig) {
        this.batAdConfig = batAdConfig;
    }

    @Override
    public String toString() {
        // Prints every field, the key included, with null fields shown as the text null and
        // strings wrapped in single quotes.
        return "ToolsConfig{" +
                "optimizeFunId='" + optimizeFunId + '\'' +
                ", optimizeProgram='" + optimizeProgram + '\'' +
                ", appsFlyerKey='" + appsFlyerKey + '\'' +
                ", batAdConfig=" + batAdConfig +
                '}';
    }
}
