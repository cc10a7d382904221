/*
 * Fetches a remote strategy configuration for a StrategyCfg key and reports the parsed body or an
 * error code to the config's listener. performRequest runs as a BaseTask and first serves a
 * response younger than four hours from a static in-memory map backed by preferences; otherwise it
 * checks the network and a thirty-minute back-off after server failures before preparing a POST
 * with RequestParams. Responses reach onSuccess, which stamps, caches and parses them, while
 * failures at each step go through notifyError. Listener calls are posted to the main thread when
 * start was called from it.
 */
package com.dorbetor.sdk.loader;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.dorbetor.base.task.BaseTask;
import com.dorbetor.base.thread.ThreadUtil;
import com.dorbetor.base.http.HttpUtil;
import com.dorbetor.base.util.AppUtil;
import com.dorbetor.base.util.Logger;
import com.dorbetor.base.util.PrefsHelper;
import com.dorbetor.base.util.StampedValue;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategySdk;
import com.dorbetor.sdk.params.RequestParams;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

public class StrategyLoader extends BaseTask implements HttpUtil.Callback {

    private static final String TAG = StrategyLoader.class.getName();

    private Context context;
    private StrategyCfg config;
    private String key;
    private boolean mainThread;

    /**
     * Shared by all loaders and keyed by config key, holding the stamped form of each response;
     * WeakHashMap entries can vanish once their key is no longer referenced, and an empty lookup
     * is refilled from preferences.
     */
    private static Map<String, String> cache = new WeakHashMap<String, String>();

    public StrategyLoader(Context context, StrategyCfg config) {
        this.context = context;
        this.config = config;
        this.key = this.config.getKey();
    }

    public void start() {
        if (config == null) {
            notifyError(StrategyError.INTERNAL_ERROR);
        } else {
            // Records the caller's thread once; notifyError and handleResponse use it to post
            // listener calls to the main thread only when start itself ran there.
            this.mainThread = Looper.myLooper() == Looper.getMainLooper();
            ThreadUtil.execute(this);
        }
    }

    @Override
    public void onSuccess(int statusCode, String content) {
        // An empty body is reported as an internal error and leaves both caches untouched.
        if (TextUtils.isEmpty(content)) {
            notifyError(StrategyError.INTERNAL_ERROR);
        } else {
            // The timestamped form is what gets cached in memory and in preferences. performRequest
            // uses the stamp to judge age, while the raw content is what gets parsed.
            String newContent = new StampedValue(System.currentTimeMillis(), content).toString();
            cache.put(key, newContent);
            Logger.infoAlways(TAG, "strategy data:" + newContent);
            PrefsHelper.putRequestDataValue(context, key, newContent);
            handleResponse(content);
        }
    }

    private void handleResponse(String content) {
        try {
            JSONObject jObject = new JSONObject(content);
            // A response counts as success only with "success" true and "status" 200; missing
            // fields default to false and -1, so either one absent gives INTERNAL_ERROR, and a
            // missing or non-object "body" reaches the listener as null.
            boolean success = jObject.optBoolean("success", false);
            int status = jObject.optInt("status", -1);
            if (status == HttpURLConnection.HTTP_OK && success) {
                final JSONObject body = jObject.optJSONObject("body");
                if ( config != null && config.getListener() != null ) {
                    if ( mainThread ) {
                        ThreadUtil.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                config.getListener().onStrategySuccess(body);
                            }
                        });
                    } else {
                        config.getListener().onStrategySuccess(body);
                    }
                }
            } else {
                notifyError(StrategyError.INTERNAL_ERROR);
            }
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                e.printStackTrace();
            }
            notifyError(StrategyError.INTERNAL_ERROR);
        }
    }

    /**
     * Static, so a server failure in any loader starts the back-off for every loader; 0 means no
     * failure yet, which always passes the back-off check.
     */
    private static long lastFailureTime = 0L;

    @Override
    public void onFailure(int statusCode, Throwable error) {
        Logger.debug(TAG, "server error:" + error.getMessage());
        lastFailureTime = System.currentTimeMillis();
        notifyError(StrategyError.SERVER_ERROR);
    }

    public void notifyError(final StrategyError errCode) {
        // Does nothing when there is no config or no listener to tell.
        if ( config != null && config.getListener() != null ) {
            if (mainThread ) {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        config.getListener().onStrategyError(errCode);
                    }
                });
            } else {
                config.getListener().onStrategyError(errCode);
            }
        }

    }

    @Override
    protected void performRequest() throws Throwable {
        // Under the class lock, concurrent loaders run these cache and back-off checks one at a
        // time.
        synchronized (StrategyLoader.class) {
            String data = cache.get(key);
            if ( TextUtils.isEmpty(data) ) {
                // Falls back to the stored preference and copies it into memory, even when it is
                // the empty default.
                data = PrefsHelper.getRequestDataPrefs(context).getString(key, "");
                cache.put(key, data);
            }
            if (!TextUtils.isEmpty(data)) {
                StampedValue dataParse = StampedValue.parse(data);
                if (dataParse != null) {
                    // For example, data stamped 3 hours ago gives 10,800,000 ms, below the
                    // 14,400,000 ms limit, so the cached body is parsed and no request is made; a
                    // stale or unparseable entry goes on to the network checks.
                    long timeDiff = System.currentTimeMillis() - dataParse.getTimestamp();
                    // cached data stays valid for 4 hours
                    if (timeDiff < 4 * 60 * 60 * 1000) {
                        Logger.debug(TAG, String.format("strategy data from cache:%s", data));
                        handleResponse(dataParse.getValue());
                        return;
                    } else {
                        Logger.debug(TAG, "strategy data is expired");
                    }
                } else {
                    Logger.debug(TAG, "DataParse is null");
                }
            }
            // No network gives NETWORK_ERROR even when an expired cache entry exists; the expired
            // entry is not used as a fallback.
            if (!AppUtil.isNetworkAvailable(context)) {
                Logger.debug(TAG, "no network");
                notifyError(StrategyError.NETWORK_ERROR);
                return;
            }
            // For example, a failure 10 minutes ago gives 600,000 ms, under 1,800,000, so
            // FREQUENCY_ERROR is reported without contacting the server.
            long errorTimeDiff = System.currentTimeMillis() - lastFailureTime;
            // no new request within 30 minutes of a server failure
            if (errorTimeDiff < 1800000) {
                Logger.debug(TAG, String.format("load strategy time_diff=%d", errorTimeDiff));
                notifyError(StrategyError.FREQUENCY_ERROR);
                return;
            }
            if (StrategySdk.isOpenDebug()) {
            }
            // The system property "dorbetor.strategy.url" points the request at another server.
            HttpUtil httpUtil = new HttpUtil(System.getProperty("dorbetor.strategy.url", "https://config.server.example/config"), HttpUtil.RequestMethod.POST);
            httpUtil.setParamsProvider(new RequestParams(context, config));
            // This loader is the callback, so results come back through onSuccess or onFailure,
            // and the thread flag recorded in start is handed on through setCallbackOnMainThread.
            httpUtil.setCallback(this);
            httpUtil.setCallbackOnMainThread(mainThread);
        }
    }

    @Override
    protected void onError(Throwable throwable) {
        // Every throwable passed in is reported the same way, as INTERNAL_ERROR, whatever its
        // type.
        notifyError(StrategyError.INTERNAL_ERROR);
    }

    @Override
    protected void cleanup() {
    }
}
