/*
 * Singleton that runs an automatic Wi-Fi check in a floating window when Wi-Fi connects or, in
 * some trigger modes, when the device is unlocked. Connection callbacks and the unlock receiver
 * call checkAndStart, which marks a scan pending and either starts it or loads an ad; the
 * resulting WifiAdLoadedEvent later calls startScan. startScan checks the unlocked and scanning
 * flags, then after 500 ms shows the window and subscribes to status reports, which build up
 * riskFlags. A WifiSwitchScanEndEvent ends the scan with either an ad or a result that is
 * dismissed after 5 seconds, and refreshSwitchState attaches or detaches listeners to follow the
 * switch setting.
 */
package com.daltarel.wifiscan.function.wifi.wifiswitch;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ox.component.log.Logger;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.base.scene.core.trigger.model.ScanTrigger;
import com.daltarel.base.stats.ActionLogger;
import com.daltarel.base.stats.EventLogger;
import com.daltarel.wifiscan.R;
import com.daltarel.wifiscan.core.ScanSession;
import com.daltarel.wifiscan.eventbus.event.AdClickEvent;
import com.daltarel.wifiscan.eventbus.event.OnWifiScanEvent;
import com.daltarel.wifiscan.eventbus.event.PurchaseStatusEvent;
import com.daltarel.wifiscan.eventbus.event.WifiAdLoadedEvent;
import com.daltarel.wifiscan.eventbus.event.WifiAdRequestErrorEvent;
import com.daltarel.wifiscan.function.wifi.AdManager;
import com.daltarel.wifiscan.function.wifi.WifiAppHelper;
import com.daltarel.wifiscan.function.wifi.WifiScanController;
import com.daltarel.wifiscan.function.wifi.WifiScanObserver;
import com.daltarel.wifiscan.function.wifi.WifiSpeedInfo;
import com.daltarel.wifiscan.util.DeviceUtils;
import com.umeng.statistics.StatisticsUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiSwitchDetector implements WifiScanController.WifiScanListener, WifiScanObserver.ScanStatusListener {
    private static WifiSwitchDetector instance = null;
    private static final String TAG = WifiSwitchDetector.class.getName();
    /**
     * Reloads attempted after ad request errors while a scan is pending; capped at 3, and reset
     * when an ad loads or when the cap is reached.
     */
    private int adRetryCount;
    private Context appContext;
    /**
     * Set by the window's close button and cleared at each scan start; it picks the stop-scan
     * title at scan end and is read by the ad screen.
     */
    private boolean closedByUser;
    private WifiSwitchFloatWindow floatWindow;
    /**
     * 4 while a scan runs and 0 after it ends; outside callers can also set it.
     */
    private int progress;
    /**
     * Kept as one instance so scheduleDismiss and cancelDismiss post and remove the same Runnable.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (WifiSwitchDetector.this.floatWindow != null) {
                WifiSwitchDetector.this.floatWindow.dismiss();
            }
        }
    };
    private WifiSwitchLockedReceiver lockReceiver;
    private WifiScanController scanController;
    private ScanSession scanSession;
    /**
     * Last status reported through onScanStatusChanged, reset to 0 when the window opens.
     */
    private int scanStatus = 0;
    /**
     * Set before the 500 ms delay so a second startScan during that delay is rejected as already
     * scanning; cleared at scan end or when stopScan dismisses the window.
     */
    private boolean scanning = false;
    /**
     * Remembers a scan refused because the screen was locked, so the next unlock runs it
     * regardless of trigger mode.
     */
    private boolean pendingScanOnUnlock = false;
    // bit 1: status 2 seen, bit 2: status 3 seen, bit 4: risky security level
    private int riskFlags = 0;
    /**
     * Guards unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
     * registered, and tells registerReceivers whether to register again.
     */
    private boolean receiversUnregistered = false;
    /**
     * Captured at scan start; shown as the window subtitle and inserted into the need-portal
     * description for results 1 and 2.
     */
    private String portalUrl;
    public boolean switchEnabled = false;
    private WifiSwitchUnlockedReceiver unlockReceiver;
    /**
     * Starts true; cleared on screen off, and set again on user present or on a screen-on without
     * the keyguard.
     */
    private boolean unlocked = true;

    public class WifiSwitchLockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            WifiSwitchDetector.this.unlocked = false;
        }
    }

    public class WifiSwitchUnlockedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // a screen-on while the keyguard is still shown does not count as unlocked
            if (!"android.intent.action.SCREEN_ON".equals(intent.getAction()) || !((KeyguardManager) context.getSystemService("keyguard")).inKeyguardRestrictedInputMode()) {
                WifiSwitchDetector.this.unlocked = true;
                // && binds tighter than ||, so a remembered locked scan runs on any unlock;
                // otherwise only trigger mode 0 on API 17 or later starts one.
                if (WifiSwitchDetector.this.pendingScanOnUnlock || WifiAppHelper.getTriggerMode() == 0 && DeviceUtils.getSdkInt() >= 17) {
                    WifiSwitchDetector.this.pendingScanOnUnlock = false;
                    // The pending flag is cleared even when Wi-Fi is not connected, so a scan
                    // refused while locked is dropped if Wi-Fi went away in the meantime.
                    if (WifiSwitchDetector.this.scanController.isWifiConnected()) {
                        WifiSwitchDetector.this.checkAndStart();
                    }
                }
            }
        }
    }

    public int getScanStatus() {
        return this.scanStatus;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean getClosedByUser() {
        return this.closedByUser;
    }

    /**
     * Runs on the first getInstance call: it subscribes to the event bus and registers both screen
     * receivers on the application context right away, so lock tracking works before
     * refreshSwitchState is ever called.
     */
    private WifiSwitchDetector() {
        this.progress = 0;
        this.closedByUser = false;
        this.adRetryCount = 0;
        this.appContext = WifiAppHelper.getContext().getApplicationContext();
        this.scanController = WifiScanController.getInstance();
        this.scanSession = WifiAppHelper.getScanSession();
        WifiAppHelper.getEventBus().register(this);
        this.unlockReceiver = new WifiSwitchUnlockedReceiver();
        this.lockReceiver = new WifiSwitchLockedReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction("android.intent.action.SCREEN_ON");
        screenFilter.addAction("android.intent.action.USER_PRESENT");
        this.appContext.registerReceiver(this.unlockReceiver, screenFilter);
        this.appContext.registerReceiver(this.lockReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
        this.receiversUnregistered = false;
    }

    private void createFloatWindow() {
        // Created on the first scan and reused by later scans.
        if (this.floatWindow == null) {
            this.floatWindow = new WifiSwitchFloatWindow(this.appContext, new WifiSwitchFloatWindow.FloatWindowListener() {
                @Override
                public void onCloseClicked() {
                    WifiSwitchDetector.this.closedByUser = true;
                    ActionLogger.logAction("wifi", "action", "close_click");
                    // Posting a normal end (result 0) lets the end handler follow its usual path,
                    // where closedByUser, already true here, picks the stop-scan title when no ad
                    // is shown.
                    if (WifiSwitchDetector.this.scanning) {
                        WifiAppHelper.postEvent(new WifiSwitchScanEndEvent(0));
                    }
                    WifiSwitchDetector.this.stopScan();
                }

                @Override
                public void onWindowClicked() {
                }

                @Override
                public void onWindowTouched() {
                    WifiSwitchDetector.this.cancelDismiss();
                }
            });
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one detector and register its
     * receivers once.
     */
    public static synchronized WifiSwitchDetector getInstance() {
        if (instance == null) {
            instance = new WifiSwitchDetector();
        }
        return instance;
    }

    private void checkAndStart() {
        if (WifiAppHelper.isWifiScanAllowed()) {
            // Marks the scan pending before checking for an ad. With no ad loaded, loading one
            // leads to onWifiAdLoaded, which starts the scan only while this flag is set; with ads
            // disabled and none loaded, nothing starts here.
            WifiScanController.getInstance().setScanPending(true);
            if (!AdManager.getInstance().isAdLoaded(this.appContext)) {
                if (AdManager.getInstance().isAdEnabled()) {
                    AdManager.getInstance().loadAd(this.appContext);
                }
            } else {
                startScan(false);
            }
        }
    }

    private void startScan(final boolean isGiftBox) {
        StatisticsUtils.statisics("ad", "wifi", false, "action", isGiftBox ? "window_scene_gifbox_prepareScan" : "window_scene_wifiscan_prepareScan");
        // While locked, the scan is only remembered; the unlock receiver retries it through
        // checkAndStart.
        if (this.unlocked) {
            final String source = this.scanController.getCurrentWifiName();
            if (!this.scanning) {
                // Gift box scans, which come from requestScan, proceed even with ads disabled; a
                // wifi scan needs ads enabled, or the call goes no further.
                if (isGiftBox || AdManager.getInstance().isAdEnabled()) {
                    if (!AdManager.getInstance().isAdLoaded(this.appContext)) {
                        AdManager.getInstance().loadAd(this.appContext);
                    }
                    this.scanning = true;
                    // The window work waits 500 ms on the thread pool; scanning is already true,
                    // so repeated triggers in between are refused.
                    ThreadPool.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ActionLogger.logAction("wifi", "action", "start_scan");
                            StatisticsUtils.statisics("ad", "wifi", false, "action", isGiftBox ? "window_scene_gifbox_startScan" : "window_scene_wifiscan_startScan");
                            if (WifiScanController.getInstance().isScanPending()) {
                                EventLogger.logEvent("wifi_start_scan", new String[0]);
                            }
                            WifiSwitchDetector.this.cancelDismiss();
                            WifiSwitchDetector.this.scanning = true;
                            WifiSwitchDetector.this.createFloatWindow();
                            // Per-scan state is reset here so that flags, status and the close
                            // choice from a previous scan do not reach this scan's result.
                            WifiSwitchDetector.this.scanStatus = 0;
                            WifiSwitchDetector.this.riskFlags = 0;
                            WifiSwitchDetector.this.closedByUser = false;
                            WifiSwitchDetector.this.floatWindow.show();
                            WifiSwitchDetector.this.portalUrl = WifiSwitchDetector.this.scanController.getPortalUrl();
                            WifiSwitchDetector.this.floatWindow.setSubtitle(WifiSwitchDetector.this.portalUrl);
                            // From here on, onScanStatusChanged receives the controller's status
                            // reports for this scan.
                            WifiSwitchDetector.this.scanController.setScanStatusListener((WifiScanObserver.ScanStatusListener) WifiSwitchDetector.this);
                            WifiSwitchDetector.this.progress = 4;
                            WifiSwitchDetector.this.floatWindow.startScanAnimation();
                            WifiAppHelper.markScanStarted();
                            WifiAppHelper.postEvent(OnWifiScanEvent.startScan(source));
                        }
                    }, 500);
                }
            } else {
                if (WifiScanController.getInstance().isScanPending()) {
                    EventLogger.logEvent("trigger_fail", "wifi", "scaning");
                }
                Logger.log(TAG, "不满足展示条件");
            }
        } else {
            if (WifiScanController.getInstance().isScanPending()) {
                EventLogger.logEvent("trigger_fail", "wifi", "no_unlock");
            }
            this.pendingScanOnUnlock = true;
        }
    }

    public void stopScan() {
        if (this.floatWindow != null) {
            this.floatWindow.dismiss();
            this.scanning = false;
        }
    }

    /**
     * Called on purchase status changes; it follows the switch setting by adding or removing the
     * controller listener and the screen receivers.
     */
    public void refreshSwitchState() {
        this.switchEnabled = WifiAppHelper.isWifiSwitchEnabled();
        if (this.switchEnabled) {
            registerReceivers();
        } else {
            unregisterReceivers();
        }
    }

    private void registerReceivers() {
        this.scanController.addWifiScanListener((WifiScanController.WifiScanListener) instance);
        // The screen receivers are registered again only after unregisterReceivers has removed
        // them, as tracked by receiversUnregistered.
        if (this.receiversUnregistered) {
            this.appContext.registerReceiver(this.unlockReceiver, new IntentFilter("android.intent.action.USER_PRESENT"));
            this.appContext.registerReceiver(this.lockReceiver, new IntentFilter("android.intent.action.SCREEN_OFF"));
            this.receiversUnregistered = false;
        }
    }

    private void unregisterReceivers() {
        this.scanController.removeWifiScanListener(instance);
        if (!this.receiversUnregistered) {
            this.appContext.unregisterReceiver(this.lockReceiver);
            this.appContext.unregisterReceiver(this.unlockReceiver);
            this.receiversUnregistered = true;
        }
    }

    @Override
    public void onWifiConnected() {
        checkAndStart();
    }

    public void requestScan(String reason, ScanTrigger trigger) {
        // reason and trigger are not used; every request starts a gift box scan.
        startScan(true);
    }

    @Override
    public void onWifiDisconnected() {
        stopScan();
    }

    @Override
    public void onScanStatusChanged(int status) {
        // Each status report sets its bit in the flags; a security level of 1 sets the risky bit
        // read by hasRiskFlag(4).
        this.scanStatus = status;
        if (this.scanStatus == 2) {
            this.riskFlags |= 1;
        } else if (this.scanStatus == 3) {
            this.riskFlags |= 2;
        }
        if (this.scanController.getSecurityLevel() == 1) {
            this.riskFlags |= 4;
        }
        WifiSpeedInfo.getInstance().refresh(1002);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdClick(AdClickEvent event) {
        stopScan();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseStatusChanged(PurchaseStatusEvent event) {
        refreshSwitchState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiSwitchScanEnd(WifiSwitchScanEndEvent event) {
        // The window exists only once a scan has opened it, so without it there is nothing to
        // update.
        if (this.floatWindow == null) {
            if (WifiScanController.getInstance().isScanPending()) {
                EventLogger.logEvent("trigger_fail", "wifi", "scan_end_window_null");
            }
            return;
        }
        this.progress = 0;
        this.floatWindow.stopScanAnimation();
        // result 0: finished, 1: problem found, 2: wifi lost or problem
        if (event.result == 0) {
            if (WifiScanController.getInstance().isScanPending()) {
                EventLogger.logEvent("trigger_fail", "wifi", "scan_end_ok");
            }
            this.floatWindow.setTitle(R.string.wifi_switch_float_title_safe);
            if (AdManager.getInstance().hasAd() && WifiScanController.getInstance().isScanPending()) {
                EventLogger.logEvent("trigger_fail", "wifi", "has_ad_but_invalid");
            }
            // When an ad is ready and allowed, it replaces the result view; this branch posts no
            // safe or risky event and schedules no dismiss.
            if (AdManager.getInstance().isAdLoaded(this.appContext) && WifiAppHelper.canShowAd()) {
                this.floatWindow.prepareForAd();
                ActionLogger.logAction("wifi", "action", "show_ad");
                if (WifiScanController.getInstance().isScanPending()) {
                    EventLogger.logEvent("wifi_ready_show_ad", new String[0]);
                }
                AdManager.getInstance().showAd(this.appContext);
            } else {
                if (WifiScanController.getInstance().isScanPending()) {
                    EventLogger.logEvent("trigger_fail", "wifi", "scan_end_no_ad");
                }
                // Unless the user closed the window, the speed subtitle replaces the portal URL
                // set at scan start.
                if (this.closedByUser) {
                    this.floatWindow.setTitle(R.string.wifi_switch_float_stop_scan);
                } else {
                    this.floatWindow.setSubtitle("Speed " + WifiSpeedInfo.getInstance().getSpeedText());
                }
                // Picks the risky or the safe event, text and icon; see hasRiskFlag for which bits
                // count.
                if (hasRiskFlag(4)) {
                    WifiAppHelper.postEvent(OnWifiScanEvent.risky(this.scanController.getCurrentWifiName()));
                    this.floatWindow.setDescription(R.string.wifi_switch_float_has_risk, null);
                    this.floatWindow.setIcon(R.drawable.wifi_icon_unsafe);
                } else {
                    WifiAppHelper.postEvent(OnWifiScanEvent.safe(this.scanController.getCurrentWifiName()));
                    this.floatWindow.setDescription(R.string.wifi_switch_float_enjoy, null);
                    this.floatWindow.setIcon(R.drawable.wifi_icon_safe);
                }
                this.floatWindow.showResult();
                scheduleDismiss();
            }
        } else if (event.result == 1) {
            if (WifiScanController.getInstance().isScanPending()) {
                EventLogger.logEvent("trigger_fail", "wifi", "scan_end_has_a_problem");
            }
            this.floatWindow.setTitle(R.string.wifi_switch_float_title_risk);
            this.floatWindow.setIcon(R.drawable.wifi_icon_unsafe);
            this.floatWindow.setDescription(R.string.wifi_scanning_result_desc_need_portal, this.portalUrl);
            this.floatWindow.showResult();
            scheduleDismiss();
        } else if (event.result == 2) {
            // Result 2 is shown as a portal problem while Wi-Fi is still connected, and as a
            // disconnection otherwise.
            if (WifiScanController.getInstance().isWifiConnected()) {
                if (WifiScanController.getInstance().isScanPending()) {
                    EventLogger.logEvent("trigger_fail", "wifi", "scan_end_has_a_problem2");
                }
                this.floatWindow.setTitle(R.string.wifi_switch_float_title_risk);
                this.floatWindow.setIcon(R.drawable.wifi_icon_unsafe);
                this.floatWindow.setDescription(R.string.wifi_scanning_result_desc_need_portal, this.portalUrl);
                this.floatWindow.showResult();
            } else {
                if (WifiScanController.getInstance().isScanPending()) {
                    EventLogger.logEvent("trigger_fail", "wifi", "scan_end_wifi_isdisconn");
                }
                this.floatWindow.setTitle(R.string.wifi_switch_float_wifi_disconnected);
                this.floatWindow.setIcon(R.drawable.wifi_icon_unsafe);
                this.floatWindow.setDescription(R.string.wifi_switch_float_wifi_disconnected_tip, null);
                this.floatWindow.showResult();
            }
            scheduleDismiss();
        }
        // 8 is View.GONE. Hiding the progress view and clearing scanning happen for every result,
        // including codes other than 0, 1 and 2, which otherwise change only the progress value
        // and the animation.
        this.floatWindow.getProgressView().setVisibility(8);
        this.scanning = false;
    }

    /**
     * Example with a scan pending: errors one to three each reload the ad and raise the count to
     * 3; the fourth error resets it to 0 without reloading, so a later error starts a new round.
     * With no scan pending, errors are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiAdRequestError(WifiAdRequestErrorEvent event) {
        if (WifiScanController.getInstance().isScanPending()) {
            if (this.adRetryCount < 3) {
                this.adRetryCount++;
                AdManager.getInstance().loadAd(this.appContext);
                return;
            }
            this.adRetryCount = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiAdLoaded(WifiAdLoadedEvent event) {
        // A loaded ad ends the retry round and starts the waiting scan as a wifi scan, but only if
        // one is pending.
        this.adRetryCount = 0;
        if (WifiScanController.getInstance().isScanPending()) {
            startScan(false);
        }
    }

    private void scheduleDismiss() {
        // Hides the window 5000 ms after a result; touching the window or starting a new scan
        // cancels this.
        ThreadPool.postDelayed(this.dismissTask, 5000);
    }

    private void cancelDismiss() {
        ThreadPool.removeCallbacks(this.dismissTask);
    }

    /**
     * The flag argument only affects the first test, which counts when riskFlags & flag equals
     * exactly 1; bits 2 and 4 are counted whatever flag is. Example: riskFlags 2 (status 3 seen)
     * with flag 4 gives 2 & 4 = 0, then 2 & 2 = 2 adds one, so the result is true.
     */
    public boolean hasRiskFlag(int flag) {
        int risks = 0;
        if ((this.riskFlags & flag) == 1) {
            risks = 1;
        }
        if ((this.riskFlags & 2) == 2) {
            risks++;
        }
        if ((this.riskFlags & 4) == 4) {
            risks++;
        }
        return risks > 0;
    }
}
