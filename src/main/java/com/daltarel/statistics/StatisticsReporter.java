/*
 * Sends analytics events through EventBuilder, always tagging them with a device country that is
 * cached once and then reused. Every report call first runs the lazy initialization, then builds
 * the event id from category and action and attaches the key/value pairs. When country-specific
 * reporting is asked for, the same builder is sent twice: once under an id suffixed with the
 * country, or with OTHER, and once under the plain id with a country parameter added.
 */
package com.daltarel.statistics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ox.component.AppContextHolder;
import com.ox.component.utils.AppUtils;
import com.ox.component.utils.DeviceUtils;
import com.daltarel.push.StatisticsHelper.StatisticsEvent.EventBuilder;

import java.util.Set;

public class StatisticsReporter {

    private static boolean initialized = false;
    private static String country;
    private static String appVersion;

    /**
     * The country is read from SharedPreferences first and only computed from the device region
     * when absent, so the first value stored stays in use even if the device region later changes.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AppContextHolder.getContext());
            country = preferences.getString("StatisticsCountry", null);
            if (country == null) {
                country = DeviceUtils.getRegionCode(AppContextHolder.getContext()).toUpperCase();
                preferences.edit().putString("StatisticsCountry", country).commit();
            }
            appVersion = String.valueOf(AppUtils.getVersionCode(AppContextHolder.getContext()));
            initialized = true;
        }
    }

    /**
     * May include country-specific events
     * @param keyValues A single value could be null.
     */
    public static void report(String category, String action, boolean countrySpecific, Set<String> countryFilter, String... keyValues) {
        ensureInitialized();
        final String eventId = category + "_" + action;
        EventBuilder builder = new EventBuilder(AppContextHolder.getContext(), eventId);
        // keyValues is read as alternating key, value entries; a pair whose key or value is null
        // or empty is dropped rather than sent.
        if (keyValues != null && keyValues.length >= 2) {
            for (int i = 0; i < keyValues.length; i = i + 2) {
                final String key = keyValues[i];
                final String value = keyValues[i + 1];
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    builder.addParam(key, value);
                }
            }
        }
        // An empty or null filter skips the suffixed event entirely. For example, with country
        // "KR" and filter {"US"}, event "fun_flash" is first sent as "fun_flash_OTHER".
        if (countrySpecific && countryFilter != null && countryFilter.size() > 0) {
            // Extra event whose id carries the country, or OTHER
            if (countryFilter.contains(country)) {
                builder.setEventId(eventId + "_" + country);
            } else {
                builder.setEventId(eventId + "_" + "OTHER");
            }
            builder.send();
        }
        // The id is reset because the builder may still hold the suffixed id; the country
        // parameter is added only now, so the suffixed event does not carry it.
        builder.setEventId(eventId);
        builder.addParam("country", country);
        builder.send();
    }

    public static void report(String category, String action, boolean countrySpecific, String... keyValues) {
        report(category, action, countrySpecific, CountryCodes.countries, keyValues);
    }

    public static void reportAd(String format, String adspaceid, String buyuser, String adsrc) {
        report("ad", format + "_" + adspaceid, true, CountryCodes.countries, "buyuser", buyuser, "adsource", adsrc);
    }
}
