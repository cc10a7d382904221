package com.business.optimize;

import com.appsflyer.AppsFlyerLib;

/**
 * The optimize library's entry; its debug mode is AppsFlyer's debug log.
 */
public class OptimizeLib {

    private static OptimizeLib instance;

    /**
     * Always returns the one shared instance.
     */
    public static synchronized OptimizeLib newInstance() {
        if (instance == null) {
            instance = new OptimizeLib();
        }
        return instance;
    }

    /**
     * Static: switches AppsFlyer's debug log for the whole process, whatever the instance.
     */
    public static void setDebug(boolean debug) {
        AppsFlyerLib.getInstance().setDebugLog(debug);
    }
}
