/*
 * Watches Wi-Fi connections and screen lock state, and on each new connection runs a scan shown in
 * a floating window. WifiMonitor's connect callback schedules an ad preload and startScan.
 * startScan shows the window and asks WifiMonitor for an internet check, whose onResult sets risk
 * flags and starts the speed test. The outcome arrives as a WifiSwitchEvent, and
 * onWifiSwitchScanEnd fills the window with status, speed and icons, then schedules its dismissal.
 * Screen receivers defer scans requested while locked, and updateRegistration attaches or detaches
 * the listeners according to the switch setting.
 */
package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.eventbus.event.OnWifiScanEvent;
import com.daltarel.commercialize.wifiscan.eventbus.event.WifiEventMarker;
import com.daltarel.commercialize.wifiscan.eventbus.event.WifiStateEvent;
import com.daltarel.commercialize.wifiscan.function.wifi.ConnectivityChecker;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiMonitor;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdManager;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanConfig;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiSpeedTester;
import com.daltarel.commercialize.wifiscan.prefs.PrefHelper;
import com.daltarel.commercialize.wifiscan.util.AndroidVersion;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * wifi监听器.
 */
public class WifiSwitchDetector implements WifiMonitor.WifiStateListener,
        ConnectivityChecker.ResultCallback {
    /**
     * tag.
     */
    private static final String tag = WifiSwitchDetector.class.getName();
    private static WifiSwitchDetector instance;

    private WifiMonitor connectionMonitor;
    private WifiSwitchController floatWindow;
    private Context appContext;
    private PrefHelper settingsStore;
    public boolean enabled = false;
    /**
     * True until the first onWifiConnected call, which is swallowed so that the first connection
     * seen does not start a scan.
     */
    public boolean ignoreFirstConnect = true;
    private String currentWifi;
    /**
     * Bit set built in onResult: 1 and 2 come from the availability result and 4 from
     * WifiMonitor's security level 1. It is reset to 0 at the start of each scan.
     */
    private int riskFlags = 0;
    private int scanState = 0;
    private int scanProgress = 0;
    /**
     * Set by the unlock receiver and cleared by the screen-off receiver.
     */
    private boolean screenUnlocked = true;
    /**
     * Set when startScan is called while the screen is locked; the unlock receiver consumes it.
     */
    private boolean pendingUnlockScan = false;
    /**
     * Tracks receiver registration so that register and unregister calls stay paired.
     */
    private boolean receiversUnregistered = false;
    /**
     * Prevents overlapping scans; it is set in startScan and cleared at the end of
     * onWifiSwitchScanEnd.
     */
    private boolean scanning = false;
    private WifiSwitchUnlockedReceiver unlockedReceiver;
    private WifiSwitchLockedReceiver lockedReceiver;
    private boolean dismissRequested = false;

    @Override
    public void onWifiConnected() {
        // The ad check runs at 500 ms, before the scan starts at 1000 ms, so a missing ad can
        // begin loading first.
        if(ignoreFirstConnect) {
            ignoreFirstConnect = false;
        } else {
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!WifiScanAdManager.getInstance().isAdReady(appContext)) {
                        WifiScanAdManager.getInstance().loadAd(appContext);
                    }
                }
            }, 500);
            ThreadPool.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 1000);
        }
    }

    @Override
    public void onWifiDisconnected() {
    }

    public int getScanState() {
        return scanState;
    }

    public int getScanProgress() {
        return scanProgress;
    }

    public void setScanProgress(int newProgress) {
        scanProgress = newProgress;
    }

    /**
     * Creates the window once and reuses it afterwards. Its stop callback dismisses the window,
     * and any dismissal cancels the pending auto-dismiss task.
     */
    private void ensureFloatWindow() {
        if(floatWindow == null) {
            floatWindow = new WifiSwitchController(appContext, new WifiSwitchController.WifiSwitchCallback() {
                @Override
                public void onStop() {
                    dismissRequested = true;
                    dismissFloatWindow();
                }

                @Override
                public void onShown() {
                }

                @Override
                public void onDismissed() {
                    cancelDismiss();
                }
            });
        }
    }

    @Override
    public void onResult(int availability) {
        scanState = availability;
        if(scanState == 2) {
            riskFlags++;
        } else if(scanState == 3) {
            riskFlags += 2;
        }
        if(WifiMonitor.getInstance().getWifiSecurityLevel() == 1) {
            riskFlags += 4;
        }
        WifiSpeedTester.getInstance().startTesting(1002);
    }

    /**
     * mask is used only in the first test, which passes only when riskFlags & mask is exactly 1;
     * bits 0x2 and 0x4 are checked regardless of mask. With riskFlags 6 and mask 4 the result is
     * true through the 0x2 and 0x4 checks; with riskFlags 1 and mask 4 it is false.
     */
    public boolean hasRiskFlag(int mask) {
        int flags = 0;
        if((riskFlags & mask) == 0x1) {
            flags++;
        }
        if((riskFlags & 0x2) == 0x2) {
            flags++;
        }
        if((riskFlags & 0x4) == 0x4) {
            flags++;
        }
        return flags > 0;
    }

    public static synchronized WifiSwitchDetector getInstance() {
        if(instance == null) {
            instance = new WifiSwitchDetector();
        }
        return instance;
    }

    /**
     * Private, so the only instance comes from getInstance. It registers with the event bus and
     * registers both screen receivers at once, so they are active even before updateRegistration
     * runs.
     */
    private WifiSwitchDetector() {
        appContext = WifiScanConfig.getApp().getApplicationContext();
        connectionMonitor = WifiMonitor.getInstance();
        settingsStore = WifiScanConfig.getPrefs();
        WifiScanConfig.getEventBus().register(this);
        unlockedReceiver = new WifiSwitchUnlockedReceiver();
        lockedReceiver = new WifiSwitchLockedReceiver();
        appContext.registerReceiver(unlockedReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
        appContext.registerReceiver(lockedReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
        receiversUnregistered = false;
    }


    /**
     * Reads the switch setting on each call. When on, it adds this object as a WifiMonitor
     * listener and re-registers the receivers if they had been removed; when off, it removes both.
     */
    public void updateRegistration() {
        enabled = WifiScanConfig.isWifiSwitchOn();

        if(enabled) {
            registerListeners();
        } else {
            unregisterListeners();
        }
    }

    public void dismissFloatWindow() {
        if(floatWindow != null) {
            floatWindow.dismiss();
        }
    }

    private void registerListeners() {
        connectionMonitor.addListener(instance);
        // The constructor registered them already; a second registration would deliver twice.
        if(receiversUnregistered) {
            appContext.registerReceiver(unlockedReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
            appContext.registerReceiver(lockedReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
            receiversUnregistered = false;
        }
    }

    private void unregisterListeners() {
        connectionMonitor.removeListener(instance);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and this flag keeps the calls from repeating.
        if(!receiversUnregistered) {
            appContext.unregisterReceiver(lockedReceiver);
            appContext.unregisterReceiver(unlockedReceiver);
            receiversUnregistered = true;
        }
    }

    /**
     * Posted 5 s after a scan result is shown; cancelDismiss removes it if the window is dismissed
     * earlier.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if(floatWindow != null) {
                floatWindow.dismiss();
            }
        }
    };

    private void scheduleDismiss() {
        ThreadPool.postDelayed(dismissTask, 5000);
    }

    private void cancelDismiss() {
        ThreadPool.removeCallbacks(dismissTask);
    }

    /**
     * With the screen locked the scan is only marked pending. Otherwise it runs when no scan is in
     * progress and WifiScanConfig.shouldScan allows it. The flags are reset and the window is
     * shown with the trimmed SSID. The internet check is started, and the scan is recorded and
     * announced with the untrimmed SSID from getCurrentSsid.
     */
    public void startScan() {
        if(screenUnlocked) {
            String fakeSsid = connectionMonitor.getCurrentSsid();
            if(!scanning && WifiScanConfig.shouldScan()) {
                scanning = true;
                ensureFloatWindow();
                scanState = 0;
                riskFlags = 0;
                floatWindow.show();
                currentWifi = connectionMonitor.getCurrentSsidTrimmed();
                floatWindow.setTitle(currentWifi);
                // The answer comes back through onResult, which leads to the speed test; the
                // window's content is replaced later in onWifiSwitchScanEnd.
                connectionMonitor.checkInternetAccess(this);
                scanProgress = 4;
                floatWindow.startScan();
                WifiScanConfig.recordScan();
                WifiScanConfig.postEvent(OnWifiScanEvent.forStartScan(fakeSsid));
            }
        } else {
            pendingUnlockScan = true;
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver these handlers on the main thread, where the window
     * is changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(WifiEventMarker onAdClickEvent) {
        dismissFloatWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseStatusChanged(WifiStateEvent onPurchaseStatusChangedEvent) {
        updateRegistration();
    }

    /**
     * Type 0 shows either a ready ad, which replaces the window view, or the speed and risk
     * status. Types 1 and 2 show the risk or disconnected state. Every path except the ad one
     * schedules auto-dismiss, and any other type only hides the loading icon. The early return
     * leaves scanning unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiSwitchScanEnd(WifiSwitchEvent wifiScanEndEvent) {
        if(floatWindow == null) {
            return;
        }
        scanProgress = 0;
        floatWindow.stopLoading();
        if(wifiScanEndEvent.type == 0) {
            floatWindow.setTitleRes(R.string.wifi_switch_float_title_safe);
            if(WifiScanAdManager.getInstance().isAdReady(appContext) && WifiScanConfig.canScanOnStart()) {
                floatWindow.removeView();
                WifiScanAdManager.getInstance().showAd(appContext);
            } else {
                // getSpeedText returns "0KB/s" while the speed test has no result.
                floatWindow.setTitle("Speed " + WifiSpeedTester.getInstance().getSpeedText());
                // True when riskFlags has bit 0x2 or 0x4 set, as traced in hasRiskFlag.
                if (hasRiskFlag(4)) {
                    WifiScanConfig.postEvent(OnWifiScanEvent.forWifiRisky(connectionMonitor.getCurrentSsid()));
                    floatWindow.setStatus(R.string.wifi_switch_float_has_risk, null);
                    floatWindow.showScanIcon(R.drawable.wifi_icon_unsafe);
                } else {
                    WifiScanConfig.postEvent(OnWifiScanEvent.forWifiSafed(connectionMonitor.getCurrentSsid()));
                    floatWindow.setStatus(R.string.wifi_switch_float_enjoy, null);
                    floatWindow.showScanIcon(R.drawable.wifi_icon_safe);
                }
                floatWindow.showStopButton();
                scheduleDismiss();
            }
        } else if(wifiScanEndEvent.type == 1) {
            floatWindow.setTitleRes(R.string.wifi_switch_float_title_risk);
            floatWindow.showScanIcon(R.drawable.wifi_icon_unsafe);
            floatWindow.setStatus(R.string.wifi_scanning_result_desc_need_portal, currentWifi);
            floatWindow.showStopButton();
            scheduleDismiss();
        } else if(wifiScanEndEvent.type == 2) {
            // Type 2 checks the live connection to choose between the disconnected texts and the
            // same need_portal status that type 1 shows.
            if(!WifiMonitor.getInstance().isWifiConnected()) {
                floatWindow.setTitleRes(R.string.wifi_switch_float_wifi_disconnected);
                floatWindow.showScanIcon(R.drawable.wifi_icon_unsafe);
                floatWindow.setStatus(R.string.wifi_switch_float_wifi_disconnected_tip, null);
                floatWindow.showStopButton();
            } else {
                floatWindow.setTitleRes(R.string.wifi_switch_float_title_risk);
                floatWindow.showScanIcon(R.drawable.wifi_icon_unsafe);
                floatWindow.setStatus(R.string.wifi_scanning_result_desc_need_portal, currentWifi);
                floatWindow.showStopButton();
            }
            scheduleDismiss();
        }
        floatWindow.getLoadingIcon().setVisibility(View.GONE);

        scanning = false;
    }

    public class WifiSwitchUnlockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            screenUnlocked = true;
            // && binds tighter than ||. A scan runs on unlock if one is pending, or if no scan was
            // done today on SDK 17 or later, and in both cases only while Wi-Fi is connected. The
            // pending flag is cleared whenever the condition holds, even when Wi-Fi is down.
            if(pendingUnlockScan || WifiScanConfig.getScanTimesOfDay() == 0 && AndroidVersion.getSdkInt() >= 17) {
                pendingUnlockScan = false;
                if(connectionMonitor.isWifiConnected())
                {
                    startScan();
                }
            }
        }
    }

    public class WifiSwitchLockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // startScan checks this flag, so a scan requested while the screen is off waits for
            // the next unlock.
            screenUnlocked = false;
        }
    }
}
