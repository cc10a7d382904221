/*
 * Static entry point that forwards calls to one SDK object fetched from ToolsSdkFacade on the
 * first init. The conversion listener is handed over during init, so setConversionListener must
 * come first for it to take effect. Every other call goes through isReady and is skipped with an
 * error log until init has run.
 */
package com.business.tools;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.business.tools.impl.ToolsSdkApi;
import com.business.tools.impl.ToolsSdkFacade;
import com.dorbetor.sdk.StrategyCfg;

public class BatTools {

    private static ToolsSdkApi sdk = null;
    private static AppsFlyerConversionListener conversionListener = null;

    public static void init(Application context, final String channel, ToolsBuild build) {
        // The SDK object is fetched even when context is null, so later calls pass isReady
        // although init was not forwarded.
        if (sdk == null) {
            sdk = ToolsSdkFacade.getInstance();
        }
        if (context == null) {
            Log.e("BatToolsSDK", "BatToolsSDK init failed,context can't be null");
        } else {
            sdk.setConversionListener(conversionListener);
            sdk.init(context, channel, build);
        }
    }

    public static String getVersion() {
        String version = "";
        if (isReady()) {
            // Gives the SDK's channel string, or an empty string before init.
            version = sdk.getChannel();
        }
        return version;
    }

    /**
     * @param strategyCfg strategy configurations
     */
    public static void setStrategy(StrategyCfg strategyCfg) {
        if (isReady()) {
            sdk.setStrategyConfig(strategyCfg);
        }
    }

    /**
     * report an event
     *
     * @param eventName event name
     * @param extra     event extra parameters
     */
    public static void track(String eventName, int level, int point, int from, String extra) {
        if (isReady()) {
            sdk.reportEvent(eventName, level, point, from, extra);
        }
    }

    /**
     * @param isDebug whether debug or not
     */
    public static void setDebugMode(boolean isDebug) {
        if (isReady()) {
            sdk.setDebug(isDebug);
        }
    }

    private static boolean isReady() {
        boolean isReady = false;
        // Readiness only means the SDK object exists, not that its init succeeded.
        if (sdk != null) {
            isReady = true;
        } else {
            Log.e("BatToolsSDK", "BatToolsSDK init failed,context can't be null");
        }

        return isReady;
    }

    public static void setConversionListener(AppsFlyerConversionListener listener) {
        conversionListener = listener;
    }
}
