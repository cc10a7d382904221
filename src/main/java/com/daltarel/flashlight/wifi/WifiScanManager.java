/*
 * Lazily created singleton that configures the wifi-scan library and relays its scan events to
 * usage statistics. setScanning switches the library's wifi scanning and ties event-bus
 * registration to it, so onWifiScanEvent receives events only while scanning is on.
 */
package com.daltarel.flashlight.wifi;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.ox.component.utils.DebugUtils;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.wifiscan.eventbus.event.OnWifiScanEvent;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdManager;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanConfig;
import com.daltarel.umeng.UmengStatistics;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiScanManager {

    private static WifiScanManager instance;

    public static synchronized WifiScanManager getInstance() {
        if (instance == null) {
            instance = new WifiScanManager();
        }
        return instance;
    }

    public void init(Application application) {
        WifiScanAdManager.getInstance().setPlacementName("YOUR_PLACEMENT_ID");
        // The buyer flag follows whether the app is a debuggable build.
        WifiScanConfig.setBuyUserFlag(DebugUtils.isAppDebuggable());
        WifiScanConfig.init(application, BatmobiSdk.isUnlockEnabled());
    }

    public void setScanning(boolean scan) {
        if (scan) {
            // Registers only when not yet registered, so repeated calls with true do not register
            // twice.
            if (!WifiScanConfig.getEventBus().isRegistered(this)) {
                WifiScanConfig.getEventBus().register(this);
            }
        } else {
            WifiScanConfig.getEventBus().unregister(this);
        }
        WifiScanConfig.setWifiSwitch(scan);
    }

    public boolean hasRisk() {
        return WifiScanConfig.isWifiSwitchOn();
    }

    public void setWifiAlertEnabled(Context context, boolean enabled) {
        // Stores the user's choice in the library and records it as an open or close statistic.
        WifiScanConfig.setSwitchChangedByUser(enabled);
        UmengStatistics.reportStat("wifi", enabled ? "open" : "close");
    }

    public boolean isSafe() {
        return WifiScanConfig.isSwitchChangedByUser();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiScanEvent(OnWifiScanEvent event) {
        // Only the start-scan, risky and safe statuses get a label; any other status leaves it
        // null, and nothing is reported.
        String label = null;
        switch (event.status) {
            case START_SCAN:
                label = "start_scan";
                break;
            case WIFI_RISKY:
                label = "risky";
                break;
            case WIFI_SAFED:
                label = "safed";
                break;
        }
        if (!TextUtils.isEmpty(label)) {
            UmengStatistics.reportFun("wifi", label);
        }
    }
}
