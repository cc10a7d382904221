package com.daltarel.commercialize.batmobi.strategy.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One service of the strategy config: {"type": "ad" | "com" | other, "configs": [ {...}, ... ]}.
 * The type picks the item class; getConfigs is null when the service has no items.
 */
public class ServiceConfig {
    private ArrayList<ConfigItem> configs;

    public static ServiceConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String type = json.optString("type");
        ServiceConfig config;
        if ("ad".equals(type)) {
            config = new AdServiceConfig();
        } else if ("com".equals(type)) {
            config = new ComServiceConfig();
        } else {
            config = new ServiceConfig();
        }
        JSONArray items = json.optJSONArray("configs");
        if (items != null && items.length() > 0) {
            config.configs = new ArrayList<>();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null) {
                    config.configs.add(config.createItem(item));
                }
            }
        }
        return config;
    }

    protected ConfigItem createItem(JSONObject json) {
        return new ConfigItem(json);
    }

    public ConfigItem getFirstConfig() {
        return configs == null || configs.isEmpty() ? null : configs.get(0);
    }

    public ArrayList<ConfigItem> getConfigs() {
        return configs;
    }

    public static class ConfigItem {
        protected final JSONObject json;

        public ConfigItem(JSONObject json) {
            this.json = json;
        }
    }
}
