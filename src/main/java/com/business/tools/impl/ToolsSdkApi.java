/*
 * Public surface of the tools SDK: setup with an application and key, strategy configuration,
 * event reporting, channel lookup, debug switching and an attribution conversion listener.
 */
package com.business.tools.impl;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.business.tools.ToolsBuild;
import com.dorbetor.sdk.StrategyCfg;

public interface ToolsSdkApi {

    void init(Application application, String appKey, ToolsBuild toolsBuild);

    void setStrategyConfig(StrategyCfg strategyCfg);

    void reportEvent(String uuid, int funCode, int edition, int capacity, String extras);

    String getChannel();


    void setDebug(boolean isDebug);

    void setConversionListener(AppsFlyerConversionListener conversionListener);

}
