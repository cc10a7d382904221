/*
 * Process-wide singleton that implements the SDK API by delegating to components built by
 * DefaultComponentFactory. init creates the ad, statistics and strategy components, then, only on
 * the main process, starts the ad component when a key is given and the optimize component when
 * the config holds an AppsFlyer key. Events and statistics go to the statistics component, and
 * channel and strategy settings go to the strategy component. Conversion callbacks pass through an
 * inner wrapper that first records a media source in StrategySdk and then forwards to the listener
 * that was set before init.
 */
package com.business.tools.impl;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.business.tools.ToolsBuild;
import com.business.tools.ad.log.AdLog;
import com.business.tools.ad.log.SpUtils;
import com.business.tools.config.ToolsConfig;
import com.business.tools.impl.ad.AdFunction;
import com.business.tools.impl.optimize.OptimizeFunction;
import com.business.tools.impl.statistics.StatisticsFunction;
import com.business.tools.impl.strategy.StrategyFunction;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategySdk;
import com.ox.component.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ToolsSdkFacade implements ToolsSdkApi {
    /**
     * volatile so that the double-checked lazy creation in getInstance publishes a fully built
     * object.
     */
    private static volatile ToolsSdkFacade instance;
    private ComponentFactory componentFactory;
    private AdFunction adFunction;
    private StatisticsFunction statisticsFunction;
    private StrategyFunction strategyFunction;
    private OptimizeFunction optimizeFunction;
    private Application application;
    /**
     * Read only inside init when the wrapper is built, so a listener set after init never reaches
     * the optimize component.
     */
    private AppsFlyerConversionListener conversionListener;

    public static ToolsSdkFacade getInstance() {
        try {
            if (instance == null) {
                synchronized (ToolsSdkFacade.class) {
                    if (instance == null) {
                        instance = new ToolsSdkFacade();
                    }
                }
            }
        } catch (Exception e) {
            if (AdLog.DEBUG) {
                e.printStackTrace();
            }
        }
        return instance;
    }

    private ToolsSdkFacade() {
    }

    @Override
    public void init(Application application, String batKey, ToolsBuild build) {
        this.application = application;
        componentFactory = new DefaultComponentFactory();
        // These components are assigned before the checks below, so they are set even when init
        // returns early.
        adFunction = componentFactory.createAdFunction(application);
        statisticsFunction = componentFactory.createStatisticsFunction(application);
        strategyFunction = componentFactory.createStrategyFunction(application);

        if (application == null) {
            AdLog.error("BatToolsSDK", "tools sdk facade init failed,context can't be null");
            return;
        }

        if (!ProcessUtils.isMainProcess(application)) {
            AdLog.error("BatToolsSDK", "tools sdk facade init failed,must be init on main process");
            return;
        }
        // A null build or config falls back to defaults, so config is never null below.
        ToolsBuild buildWrapper = build;
        if (build == null) {
            buildWrapper = new ToolsBuild.Builder().build();
        }
        ToolsConfig config = buildWrapper.getConfig();
        if (config == null) {
            config = new ToolsConfig();
        }

        if (!TextUtils.isEmpty(batKey)) {
            adFunction.init(batKey, config.getBatAdConfig());
        } else {
            AdLog.warn("BatToolsSDK", "IAdFunction init failed,batKey can't be null");
        }

        // The optimize component is created only when an AppsFlyer key is configured; its errors
        // are swallowed so the rest of init still runs.
        if (!TextUtils.isEmpty(config.getAppsFlyerKey())) {
            try {
                optimizeFunction = componentFactory.createOptimizeFunction();
                optimizeFunction.setConversionListener(new ConversionListenerWrapper(conversionListener));
                if (!TextUtils.isEmpty(config.getOptimizeFunId())) {
                    optimizeFunction.setFunId(config.getOptimizeFunId());
                }
                if (!TextUtils.isEmpty(config.getOptimizeProgram())) {
                    optimizeFunction.setProgram(config.getOptimizeProgram());
                }
                optimizeFunction.init(application, batKey, config.getAppsFlyerKey());
            } catch (Exception e) {
                if (AdLog.DEBUG) {
                    e.printStackTrace();
                }
            }
        } else {
            AdLog.warn("BatToolsSDK", "IOptimizeFunction init failed,appsFlyerKey can't be null");
        }

        // Stores the key even when it is empty; this line is reached only after the application
        // and main-process checks pass.
        SpUtils.saveValue(application, "sp_key_app_key", batKey);
    }

    public void reportStatistics(String firstTag, String secondTag,
                                 String value, int type, int value1, String value2) {
        statisticsFunction.uploadStatistics(firstTag, secondTag, value, type, value1, value2);
    }

    @Override
    public void setStrategyConfig(StrategyCfg strategyCfg) {
        strategyFunction.setStrategyConfig(strategyCfg);
    }

    @Override
    public void reportEvent(String uuid, int funCode, int edition, int capacity, String extras) {
        // Packs the event into a statistics row of type 77, with uuid as secondTag and extras as
        // value: capacity 5, funCode 3, edition 2 and channel ch give value2 "5|3|2|ch|".
        reportStatistics(null, uuid, extras, 77, 1, capacity + "|" + funCode + "|" + edition + "|" + getChannel() + "|");
    }

    @Override
    public String getChannel() {
        return strategyFunction.getChannel(application);
    }

    @Override
    public void setDebug(boolean isDebug) {
        // Switches debug on the three context-based components; the optimize component is not
        // touched.
        adFunction.setDebug(isDebug);
        statisticsFunction.setDebug(isDebug);
        strategyFunction.setDebug(isDebug);
    }

    @Override
    public void setConversionListener(AppsFlyerConversionListener conversionListener) {
        this.conversionListener = conversionListener;
    }

    private class ConversionListenerWrapper implements AppsFlyerConversionListener {

        /**
         * Held weakly, so forwarding stops once the caller no longer references its listener.
         */
        private WeakReference<AppsFlyerConversionListener> listenerRef;

        public ConversionListenerWrapper(AppsFlyerConversionListener listener) {
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            // A utm source is written only when none is stored yet, so the first attribution that
            // carries a source is the one kept.
            if (TextUtils.isEmpty(StrategySdk.getInstance(application).getUtmSource())) {
                String mediaSource = getMediaSource(conversionData);
                if (!TextUtils.isEmpty(mediaSource)) {
                    StrategySdk.getInstance(application).setUtmSource(mediaSource);
                }
            }
            if (AdLog.DEBUG) {
                for (Map.Entry<String, String> data : conversionData.entrySet()) {
                    Log.e(AdLog.TAG, data.getKey() + "," + data.getValue());
                }
            }

            // Forwards after the utm update, so the caller's listener runs with StrategySdk
            // already updated.
            if (listenerRef.get() != null) {
                listenerRef.get().onInstallConversionDataLoaded(conversionData);
            }
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            if (listenerRef.get() != null) {
                listenerRef.get().onInstallConversionFailure(errorMessage);
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            if (listenerRef.get() != null) {
                listenerRef.get().onAppOpenAttribution(attributionData);
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (listenerRef.get() != null) {
                listenerRef.get().onAttributionFailure(errorMessage);
            }
        }
    }

    /**
     * Returns media_source, falling back to agency when that is null or empty; returns null for a
     * null map or when neither key has a value.
     */
    private String getMediaSource(Map<String, String> conversionData) {
        String mediaSource = null;
        try {
            if (conversionData != null) {
                mediaSource = conversionData.get("media_source");
                if (TextUtils.isEmpty(mediaSource)) {
                    mediaSource = conversionData.get("agency");
                }
            }
        } catch (Exception e) {
            if (AdLog.DEBUG) {
                e.printStackTrace();
            }
        }
        return mediaSource;
    }
}
