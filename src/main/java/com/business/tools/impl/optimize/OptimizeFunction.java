package com.business.tools.impl.optimize;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;

/**
 * Install attribution through AppsFlyer, with the optimize fun id and program.
 */
public interface OptimizeFunction {

    void setConversionListener(AppsFlyerConversionListener listener);

    void setFunId(String funId);

    void setProgram(String program);

    /**
     * Takes the library's app key and the AppsFlyer key separately, with the Application rather
     * than an Activity.
     */
    void init(Application application, String appKey, String appsFlyerKey);
}
