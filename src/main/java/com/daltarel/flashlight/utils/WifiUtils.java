/*
 * Thin wrappers around WifiManager for switching Wi-Fi and reading its on/off and detailed state.
 * A helper also tries several Settings components to open the Wi-Fi settings screen.
 */
package com.daltarel.flashlight.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

public final class WifiUtils {

    /**
     * 设置WIFI开启/关闭
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Returns the manager's result, which is false when the request is not accepted.
        return wifiManager.setWifiEnabled(enabled);
    }

    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * Gets the Wi-Fi enabled state.
     */
    public static int getWifiState(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState();
    }

    /**
     * 打开WIFI设置界面
     */
    public static boolean openWifiSettings(Context context) {
        // Tried in order under the settings package; the first startActivity that does not throw
        // ends the loop.
        String[] SETTINGS_CLASSES = new String[]{
                "com.android.settings.Settings$WifiSettingsActivity",
                "android.settings.WIFI_SETTINGS",
                "com.android.settings.Settings"
        };

        for (String clazz : SETTINGS_CLASSES) {
            try {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.android.settings", clazz));
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Reached only after all three launches threw.
        return true;
    }
}
