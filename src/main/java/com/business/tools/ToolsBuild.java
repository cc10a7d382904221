/*
 * Builder that gathers four settings and copies them into a new ToolsConfig when build is called.
 * Unset values stay null, and each build creates a separate config, so later builder changes do
 * not alter one already built.
 */
package com.business.tools;

import com.batmobi.BatAdConfig;
import com.business.tools.ad.log.AdLog;
import com.business.tools.config.ToolsConfig;

public class ToolsBuild {

    private ToolsConfig config;

    private ToolsBuild(Builder builder) {

        config = new ToolsConfig();
        // Only build calls this constructor, passing the builder itself; with a null builder the
        // config keeps all fields null.
        if (builder == null) {
            AdLog.log("ToolsBuild.builder can't be null");
        } else {
            config.setAppsFlyerKey(builder.appsFlyerKey);
            config.setOptimizeFunId(builder.optimizeFunId);
            config.setOptimizeProgram(builder.optimizeProgram);
            config.setBatAdConfig(builder.batAdConfig);
        }
    }

    public ToolsConfig getConfig() {
        return config;
    }

    public static class Builder {
        private String optimizeFunId;
        private String optimizeProgram;
        private String appsFlyerKey;
        private BatAdConfig batAdConfig;

        /**
         * Each setter returns the builder so calls can be chained.
         */
        public Builder optimizeFunId(String funId) {
            optimizeFunId = funId;
            return this;
        }

        public Builder optimizeProgram(String program) {
            optimizeProgram = program;
            return this;
        }

        public Builder appsFlyerKey(String key) {
            appsFlyerKey = key;
            return this;
        }

        public Builder batAdConfig(BatAdConfig adConfig) {
            batAdConfig = adConfig;
            return this;
        }

        public ToolsBuild build() {
            return new ToolsBuild(this);
        }

    }
}
