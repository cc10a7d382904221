package com.daltarel.commercialize.batmobi.strategy.config;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * An ad service, with the keys of the lock-screen configs: ad_id, switchstatus ("1" on; on when
 * missing), displayinterval (minutes between shows), displaystyle (touch type: 1 button only, 2
 * whole view), dailydisplaylimit (shows per day, 0 no limit).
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

        /**
         * A missing or empty ad_id falls back to defaultId.
         */
        public String getAdIdOr(String defaultId) {
            String adId = json.optString("ad_id");
            return TextUtils.isEmpty(adId) ? defaultId : adId;
        }

        public boolean isEnabled() {
            // Only "1" is on; any other value is off. A number 1 also counts, since optString
            // turns it into "1".
            return "1".equals(json.optString("switchstatus", "1"));
        }

        public long getIntervalMillis() {
            // Example: 5 minutes gives 300000 ms; missing gives 0, no gap.
            return json.optLong("displayinterval", 0) * 60 * 1000L;
        }

        public int getTouchType() {
            return json.optInt("displaystyle", 1);
        }

        public int getMaxCount() {
            return json.optInt("dailydisplaylimit", 0);
        }
    }
}
