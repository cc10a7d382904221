package com.pelrarel.logger;

import android.content.Context;

/**
 * Runtime properties of the scene statistics: the context they collect with and whether complete
 * debug output is on.
 */
public class BusSceneProperties {

    private static BusSceneProperties sInstance;

    private Context mContext;
    private boolean mCompleteDebug;

    public static synchronized BusSceneProperties getInstance() {
        if (sInstance == null) {
            sInstance = new BusSceneProperties();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        // Keeps the application context so the process-wide instance does not hold an Activity;
        // null clears it.
        mContext = context == null ? null : context.getApplicationContext();
    }

    public void setCompleteDebug(boolean completeDebug) {
        mCompleteDebug = completeDebug;
    }
}
