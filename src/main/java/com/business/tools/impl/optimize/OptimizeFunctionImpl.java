package com.business.tools.impl.optimize;

import android.app.Application;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.business.tools.ad.log.AdLog;

public class OptimizeFunctionImpl implements OptimizeFunction {

    private AppsFlyerConversionListener conversionListener;
    private String funId;
    private String program;

    @Override
    public void setConversionListener(AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }

    @Override
    public void setFunId(String funId) {
        this.funId = funId;
    }

    @Override
    public void setProgram(String program) {
        this.program = program;
    }

    /**
     * Starts AppsFlyer tracking with the key; its conversion data reaches the listener.
     */
    @Override
    public void init(Application application, String appKey, String appsFlyerKey) {
        // funId and program are only logged here, so their setters matter just for this line; set
        // them before init to see their values.
        AdLog.debug(AdLog.TAG, "optimize init, funId=" + funId + ", program=" + program);
        // The listener is read at this call, so setConversionListener must come first; a later
        // listener is never handed to AppsFlyer.
        AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, application).startTracking(application);
    }
}
