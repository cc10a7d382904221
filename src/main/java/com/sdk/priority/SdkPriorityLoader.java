package com.sdk.priority;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sdk.net.AsyncExecutor;
import com.sdk.net.HttpRequester;
import com.sdk.net.RequestParams;
import com.sdk.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The per-placement source order of the native-ad waterfall. Callers are on the UI thread, so
 * getPriorities answers from what is stored and refreshes it from the server in the background.
 * The server is the system property "sdk.server.url" (its "/priority" path); without it only the
 * stored order is used.
 */
public class SdkPriorityLoader {

    private static final String PREFS_NAME = "sdk_priority";

    /**
     * @return the stored order for the placement, or null when none is stored
     */
    public static List<PriorityEntry> getPriorities(Context context, String placementId) {
        // Application context, because the background refresh keeps it past this call.
        Context appContext = context.getApplicationContext();
        // Read before the refresh is queued, so this call returns the old order. The server's
        // answer is used only from the next call on.
        List<PriorityEntry> stored = parse(prefs(appContext).getString(placementId, null));
        refresh(appContext, placementId);
        return stored;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void refresh(final Context context, final String placementId) {
        final String server = System.getProperty("sdk.server.url");
        // With no server or no placement id, nothing is requested and the stored order stays as it
        // is.
        if (TextUtils.isEmpty(server) || TextUtils.isEmpty(placementId)) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A copy: the shared request map must not carry this placement into other requests.
                Map<String, String> params = new HashMap<String, String>(RequestParams.getRequestParams(context));
                params.put("placement_id", placementId);
                String result = new HttpRequester().postWithParams(server + "/priority", params, params.get("ua"));
                try {
                    JSONArray priorities = new JSONObject(result).getJSONArray("priorities");
                    // Stored as the raw array text that parse reads back, keyed by placement id.
                    prefs(context).edit().putString(placementId, priorities.toString()).apply();
                } catch (Exception e) {
                    Logger.log("NativeAd", "priority refresh failed:" + e);
                }
            }
        });
    }

    private static List<PriorityEntry> parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(text);
            List<PriorityEntry> entries = new ArrayList<PriorityEntry>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                entries.add(new PriorityEntry(o.optString("sdk_name"), o.optString("third_pid"), o.optString("sid")));
            }
            // An empty array counts as no order, the same as a missing or unreadable entry, so
            // callers only check for null.
            return entries.isEmpty() ? null : entries;
        } catch (Exception e) {
            Logger.log("NativeAd", "stored priorities unreadable:" + e);
            return null;
        }
    }
}
