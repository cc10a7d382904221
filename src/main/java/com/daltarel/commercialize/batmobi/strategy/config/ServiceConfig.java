package com.daltarel.commercialize.batmobi.strategy.config;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One service of the strategy config: {"configs": [ {...}, ... ]}. Items with real_com_name make a
 * ComServiceConfig, others an AdServiceConfig; getConfigs is null when the service has no items.
 */
public abstract class ServiceConfig {
    private ArrayList<ConfigItem> configs;

    public static ServiceConfig fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONArray items = json.optJSONArray("configs");
        // The class is chosen from the first item alone: a first item with real_com_name makes
        // every item a ComConfigItem.
        JSONObject first = items == null ? null : items.optJSONObject(0);
        ServiceConfig config = first != null && first.has("real_com_name") ? new ComServiceConfig() : new AdServiceConfig();
        // A missing or empty "configs" leaves configs null. Items that are not objects are
        // skipped, so the list may still be empty, which getFirstConfig handles and getConfigs
        // does not.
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

    protected abstract ConfigItem createItem(JSONObject json);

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
