package com.daltarel.commercialize.batmobi.strategy.config;

import org.json.JSONObject;

/**
 * A plain switch service (e.g. the rate dialog, service 23). Item keys: real_com_name,
 * fake_com_name (flags such as "1"), star.
 */
public class ComServiceConfig extends ServiceConfig {

    @Override
    protected ConfigItem createItem(JSONObject json) {
        return new ComConfigItem(json);
    }

    public static class ComConfigItem extends ConfigItem {

        public ComConfigItem(JSONObject json) {
            super(json);
        }

        public String getRealComName() {
            // Gives "" when the key is missing.
            return json.optString("real_com_name");
        }

        public String getFakeComName() {
            return json.optString("fake_com_name");
        }

        public int getStar() {
            // Defaults to 0 when missing.
            return json.optInt("star", 0);
        }
    }
}
