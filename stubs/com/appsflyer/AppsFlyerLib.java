// Stand-in for the AppsFlyer attribution SDK (com.appsflyer): no network; see README "Stand-ins".
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * With no attribution server every install is organic: startTracking gives the listener
 * af_status=Organic on the main thread, with is_first_launch true only on the first start of the install.
 */
public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String devKey;
    private AppsFlyerConversionListener conversionListener;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.conversionListener = listener;
        return this;
    }

    /**
     * Does nothing in this stub, unlike AppsFlyer, where it turns on the SDK's debug logging.
     */
    public void setDebugLog(boolean debug) {
    }

    public void startTracking(Application application) {
        startTracking(application, devKey);
    }

    public void startTracking(Application application, String key) {
        final AppsFlyerConversionListener listener = conversionListener;
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInstallConversionFailure("AppsFlyer dev key is empty");
                }
            });
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences("appsflyer_stub", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        final Map<String, String> data = new HashMap<String, String>();
        data.put("af_status", "Organic");
        data.put("is_first_launch", String.valueOf(firstLaunch));
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallConversionDataLoaded(data);
            }
        });
    }
}
