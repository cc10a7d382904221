package com.telvaria.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Ad sessions by placement id, for VideoActivity to pick up the one it was started for. */
public class AdSessionCache {

    private static final Map<String, Object> sSessions = new HashMap<String, Object>();

    public static synchronized void put(String placementId, Object session) {
        sSessions.put(placementId, session);
    }

    /**
     * Returns null for an unknown placement. get leaves the session in place; a later put for the
     * same id replaces it.
     */
    public static synchronized Object get(Context context, String placementId) {
        return sSessions.get(placementId);
    }
}
