package com.ox.component;

import android.content.Context;

/**
 * Holds the application context, set by the Application first thing in onCreate.
 */
public class AppContextHolder {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Null until setContext has run.
     */
    public static Context getContext() {
        return sContext;
    }
}
