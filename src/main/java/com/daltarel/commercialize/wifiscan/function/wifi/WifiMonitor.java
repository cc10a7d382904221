/*
 * Process-wide singleton that watches Wi-Fi connection changes and answers questions about the
 * current Wi-Fi link. Creating it registers a receiver for NETWORK_STATE_CHANGED on the
 * application context. That receiver fans each CONNECTED or DISCONNECTED broadcast out to the
 * registered WifiStateListener objects, in registration order. Other methods read the current
 * SSID, map the connected network's saved configuration to a security level, and hand internet
 * probing off to ConnectivityChecker.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

public class WifiMonitor {
    /**
     * Application context, so the long-lived singleton does not hold on to an activity.
     */
    private Context               context = null;

    public WifiManager            wifiManager;

    private static WifiMonitor instance = null;

    private WifiStateReceiver     wifiStateReceiver;

    private ArrayList<WifiStateListener> listeners;

    private NotificationManager notificationManager;

    private WifiMonitor() {
        // Requires WifiScanConfig.init to have stored the Application first, since getApp()
        // returns the stored field.
        context = WifiScanConfig.getApp().getApplicationContext();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        wifiStateReceiver = new WifiStateReceiver();
        listeners = new ArrayList<>();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(wifiStateReceiver, wifiFilter);
    }

    /**
     * Synchronized so that concurrent first calls build, and register the receiver for, only one
     * instance.
     */
    public static synchronized WifiMonitor getInstance() {
        if (instance == null) {
            instance = new WifiMonitor();
        }
        return instance;
    }

    public boolean isWifiConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null NetworkInfo counts as not connected, and so do CONNECTING and every other
        // non-CONNECTED state.
        return networkInfo != null ? networkInfo.getState() == NetworkInfo.State.CONNECTED : false;
    }

    public void addListener(WifiStateListener listener) {
        // Duplicates are detected with equals(), so a listener added twice is still notified once
        // per broadcast.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(WifiStateListener listener) {
        // Removing a listener that was never added does nothing.
        if (listeners.contains(listener) == true) {
            listeners.remove(listener);
        }
    }

    public interface WifiStateListener {
        void onWifiConnected();

        void onWifiDisconnected();
    }

    /**
     * Receivers registered without a handler run on the main thread; listeners are walked by
     * index.
     */
    private final class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {

                final NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (networkInfo != null) {
                    NetworkInfo.State state = networkInfo.getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        // A CONNECTED broadcast whose current SSID reads exactly "<unknown ssid>"
                        // is not announced to listeners.
                        if (!"<unknown ssid>".equals(getCurrentSsid())) {
                            // The size is re-read each pass, so a listener added during a callback
                            // is also called in this same loop.
                            for (int i = 0; i < listeners.size(); i++) {
                                WifiStateListener listener = listeners.get(i);
                                if (listener != null) {
                                    listener.onWifiConnected();
                                }
                            }
                        }
                    } else if (state == NetworkInfo.State.DISCONNECTED) {
                        for (int i = 0; i < listeners.size(); i++) {
                            WifiStateListener listener = listeners.get(i);
                            if (listener != null) {
                                listener.onWifiDisconnected();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * @return 0:WIFI is disconnected, 1:open, 2:WEP, 3:PSK, 4:EAP
     */
    public int getWifiSecurityLevel() {
        // Stays 0 when Wi-Fi is not connected, or when either the connection info or the saved
        // configuration list is null.
        int mCurSec = 0;
        if (!isWifiConnected()) {
            return mCurSec;
        }
        WifiInfo wi = wifiManager.getConnectionInfo();
        List<WifiConfiguration> cfgList = wifiManager.getConfiguredNetworks();
        if (wi == null || cfgList == null) {
            return mCurSec;
        }
        // no matching configuration counts as open
        mCurSec = 1;
        for (WifiConfiguration cfg : cfgList) {
            if (cfg.SSID != null) {
                // A match needs both the SSID with quotes stripped and the same network id. For
                // example, a saved "\"Home\"" matches a current Home only if the two networkId
                // values are equal.
                if (cfg.SSID.replace("\"", "").equals(wi.getSSID() == null ? null : wi.getSSID().replace("\"", ""))
                        && wi.getNetworkId() == cfg.networkId) {
                    // The checks run in order, so a config allowing both WPA_PSK and WPA_EAP
                    // reports 3.
                    if (cfg.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
                        mCurSec = 3;
                    } else if (cfg.allowedKeyManagement.get(KeyMgmt.WPA_EAP)
                            || cfg.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
                        mCurSec = 4;
                    } else if (cfg.wepKeys[0] != null) {
                        mCurSec = 2;
                    } else {
                        mCurSec = 1;
                    }
                    // The first matching config decides; later entries are not examined.
                    break;
                }
            }
        }
        return mCurSec;
    }

    public String getCurrentSsid() {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Never returns null: the result is an empty string when there is no connection info or
        // SSID. Any surrounding quotes are kept.
        String ssid = "";
        if (wifiInfo != null) {
            ssid = wifiInfo.getSSID();
            if (ssid == null) {
                ssid = "";
            }
        }
        return ssid;
    }

    public String getCurrentSsidTrimmed() {
        String ssid = "";
        WifiInfo mCurWifiInfo = wifiManager.getConnectionInfo();
        if (mCurWifiInfo != null) {
            ssid = mCurWifiInfo.getSSID();
            if (ssid == null) {
                ssid = "";
            } else {
                // Removes every double quote in the SSID, not just the outer pair.
                ssid = ssid.replace("\"", "");
            }
        }

        return ssid;
    }

    public void checkInternetAccess(ConnectivityChecker.ResultCallback callback) {
        // The result arrives asynchronously through the callback as 1, 2 or 3 from
        // ConnectivityChecker.
        ConnectivityChecker.checkWifiConnectivity(callback);
    }


}
