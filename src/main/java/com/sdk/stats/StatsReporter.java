package com.sdk.stats;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.NativeAd;
import com.sdk.net.AsyncExecutor;
import com.sdk.net.HttpRequester;
import com.sdk.net.RequestParams;
import com.sdk.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports native-ad events in the background to the server of the system property
 * "sdk.server.url" (its "/stats" path); without it events are only logged.
 */
public class StatsReporter {

    public static void reportAdImpression(Context context, String sid, String placementId, String thirdPid) {
        report(context, "impression", sid, placementId, thirdPid, -1);
    }

    public static void reportAdClick(Context context, String sid, String placementId, String thirdPid) {
        report(context, "click", sid, placementId, thirdPid, -1);
    }

    public static void reportFbLoaded(Context context, String placementId, NativeAd ad, long loadTime) {
        // For Facebook events, third_pid is the Facebook ad's own placement id and sid stays
        // empty.
        report(context, "fb_loaded", null, placementId, ad == null ? null : ad.getPlacementId(), loadTime);
    }

    public static void reportFbClick(Context context, String placementId, NativeAd ad) {
        report(context, "fb_click", null, placementId, ad == null ? null : ad.getPlacementId(), -1);
    }

    public static void reportFbImpression(Context context, String placementId, NativeAd ad) {
        report(context, "fb_impression", null, placementId, ad == null ? null : ad.getPlacementId(), -1);
    }

    private static void report(final Context context, final String event, final String sid,
                               final String placementId, final String thirdPid, final long loadTime) {
        // Every event is logged, even when nothing is sent.
        Logger.log("NativeAd", "stats " + event + " sid:" + sid + " pid:" + placementId + " third_pid:" + thirdPid);
        final String server = System.getProperty("sdk.server.url");
        // With no server or no context the event is only logged.
        if (TextUtils.isEmpty(server) || context == null) {
            return;
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<String, String>(RequestParams.getRequestParams(context.getApplicationContext()));
                params.put("event", event);
                // Null ids go out as empty strings, so every request carries the same keys.
                params.put("sid", sid == null ? "" : sid);
                params.put("placement_id", placementId == null ? "" : placementId);
                params.put("third_pid", thirdPid == null ? "" : thirdPid);
                // A negative loadTime means none. Only fb_loaded passes a real time; the others
                // pass -1 and the key is left out.
                if (loadTime >= 0) {
                    params.put("load_time", String.valueOf(loadTime));
                }
                // The response is ignored, so a failed report is not retried.
                new HttpRequester().postWithParams(server + "/stats", params, params.get("ua"));
            }
        });
    }
}
