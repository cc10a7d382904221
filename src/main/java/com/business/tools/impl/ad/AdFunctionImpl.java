package com.business.tools.impl.ad;

import android.content.Context;

import com.batmobi.BatAdConfig;
import com.batmobi.BatmobiLib;
import com.business.tools.ad.log.AdLog;
import com.sdk.nativead.AdSdk;

public class AdFunctionImpl implements AdFunction {

    private final Context context;

    public AdFunctionImpl(Context context) {
        // Kept as given, not as the application context, for the object's lifetime.
        this.context = context;
    }

    /**
     * Initialises Batmobi and the native-ad loader's SDK with the same key and creatives.
     */
    @Override
    public void init(String appKey, BatAdConfig adConfig) {
        // Both SDKs get the same key and config.
        BatmobiLib.init(context, appKey, adConfig);
        AdSdk.init(context, appKey, adConfig);
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Covers the tools SDK's log and AdSdk; Batmobi's logging is not set here.
        AdLog.DEBUG = isDebug;
        AdSdk.setDebug(isDebug);
    }
}
