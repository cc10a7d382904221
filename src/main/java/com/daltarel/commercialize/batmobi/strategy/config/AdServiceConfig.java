package com.daltarel.commercialize.batmobi.strategy.config;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An ad service. Item keys: ad_id, switch (1 on, 0 off; on when missing), interval (minutes
 * between shows), touch_type (1 button only, 2 whole view), max_count (shows per day, 0 no limit).
 */
public class AdServiceConfig extends ServiceConfig {

    @Override
    protected ConfigItem createItem(JSONObject json) {
        return new AdConfigItem(json);
    }

    public static class AdConfigItem extends ConfigItem {

        public AdConfigItem(JSONObject json) {
            super(json);
        }

        public String getAdIdOr(String defaultId) {
            String adId = json.optString("ad_id");
            return TextUtils.isEmpty(adId) ? defaultId : adId;
        }

        public boolean isEnabled() {
            return json.optInt("switch", 1) == 1;
        }

        public long getIntervalMillis() {
            return json.optLong("interval", 0) * 60 * 1000L;
        }

        public int getTouchType() {
            return json.optInt("touch_type", 1);
        }

        public int getMaxCount() {
            return json.optInt("max_count", 0);
        }
    }
}
