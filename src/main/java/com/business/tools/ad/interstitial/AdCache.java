/*
 * Keeps ad objects in one static map for the whole process, where a put replaces any earlier entry
 * under the same key.
 */
package com.business.tools.ad.interstitial;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class AdCache {
    private static Map<String, Object> cache = new HashMap<>();

    public static void put(String key, Object ad) {
        cache.put(key, ad);
    }

    public static Object getCached(String key) {
        // Null or empty keys give null without a lookup.
        return TextUtils.isEmpty(key) ? null : cache.get(key);
    }
}
