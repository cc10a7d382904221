/*
 * Static holder for the Wi-Fi scan feature's Application reference, its persisted switch, its scan
 * bookkeeping, and event bus access. init must run first. It stores the Application, resets the
 * daily count and first-start time whenever the stored version differs from the installed one,
 * applies the buy-user default to the switch unless the user changed it, and refreshes
 * WifiSwitchDetector. shouldScan and canScanOnStart read the stored version, first-start time,
 * last scan time and daily count; recordScan updates them after a scan. Events go through the
 * default EventBus.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.app.Application;

import com.ox.component.AppContextHolder;
import com.ox.component.log.Logger;
import com.ox.component.utils.AppUtils;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.daltarel.commercialize.wifiscan.prefs.PrefHelper;
import com.daltarel.commercialize.wifiscan.util.AndroidVersion;

import org.greenrobot.eventbus.EventBus;

public class WifiScanConfig {
    private static final String TAG = WifiScanConfig.class.getSimpleName();
    private static final String KEY_LAST_SCAN_VERSION_CODE = "KEY_LAST_SCAN_VERSION_CODE";
    private static final String KEY_SCAN_TIME_OF_DAY = "KEY_SCAN_TIME_OF_DAY";
    private static final String KEY_FIRST_START_APP_TIME = "KEY_FIRST_START_APP_TIME";
    private static final String KEY_WIFI_SWITCH = "KEY_WIFI_SWITCH";
    private static final String KEY_WIFI_SWITCH_CHANGED_BY_USER = "KEY_WIFI_SWITCH_CHANGED_BY_USER";
    private static final String KEY_LAST_SCAN_TIME = "KEY_LAST_SCAN_TIME";
    private static Application app;
    private static boolean buyUserFlag = false;
    private static PrefHelper prefs;

    public static void init(Application application, boolean isBuyUser) {
        app = application;
        Logger.info(TAG, "<init>  isBuyUser:" + isBuyUser);
        prefs = new PrefHelper(application);
        int versionCode = AppUtils.getVersionCodeByPackage(getApp(), getApp().getPackageName());
        int cachedVersionCode = prefs.getInt(KEY_LAST_SCAN_VERSION_CODE, 0);
        // The version key is written only by recordScan. Until a scan is recorded under the
        // installed version, every init re-stamps the first-start time with the current time.
        if (cachedVersionCode != versionCode) {
            prefs.putInt(KEY_SCAN_TIME_OF_DAY, 0);
            long firstStartTime = System.currentTimeMillis();
            prefs.putLong(KEY_FIRST_START_APP_TIME, firstStartTime);
        }

        // A user choice wins: the buy-user flag sets the switch only while the changed-by-user
        // flag is false.
        if (!isSwitchChangedByUser()) {
            setWifiSwitch(isBuyUser);
        }

        // Runs even when the switch was not rewritten; setWifiSwitch also calls it when it is.
        WifiSwitchDetector.getInstance().updateRegistration();
    }

    public static Application getApp() {
        return app;
    }

    public static void setBuyUserFlag(boolean flag) {
        buyUserFlag = flag;
    }

    public static void setWifiSwitch(boolean wifiScanSwitchEnabled) {
        // Persists the value, then re-evaluates the detector's registration against it.
        getPrefs().putBoolean(KEY_WIFI_SWITCH, wifiScanSwitchEnabled);
        WifiSwitchDetector.getInstance().updateRegistration();
    }

    public static boolean isWifiSwitchOn() {
        return getPrefs().getBoolean(KEY_WIFI_SWITCH, false);
    }

    public static void setSwitchChangedByUser(boolean changedByUser) {
        getPrefs().putBoolean(KEY_WIFI_SWITCH_CHANGED_BY_USER, changedByUser);
    }

    public static boolean isSwitchChangedByUser() {
        return getPrefs().getBoolean(KEY_WIFI_SWITCH_CHANGED_BY_USER, false);
    }

    /**
     *
     * @return count of scans today
     */
    public static int getScanTimesOfDay() {
        PrefHelper prefs = getPrefs();
        long lastWifiAntiStealerExecTime = prefs.getLong(KEY_LAST_SCAN_TIME, 0);
        int times = prefs.getInt(KEY_SCAN_TIME_OF_DAY, 0);
        // Reports 0 when no scan time is stored or the last scan was on a different day; the
        // stored count itself is left unchanged.
        if (!(lastWifiAntiStealerExecTime != 0 && AndroidVersion.isSameDay(System.currentTimeMillis(), lastWifiAntiStealerExecTime))) {
            return 0;
        }
        return times;
    }

    public static PrefHelper getPrefs() {
        if (prefs == null) {
            // Built lazily from AppContextHolder's context when init has not yet created the
            // helper.
            prefs = new PrefHelper(AppContextHolder.getContext());
        }
        return prefs;
    }

    public static boolean canScanOnStart() {
        PrefHelper prefs = getPrefs();
        int currentVersionCode = AppUtils.getVersionCodeByPackage(getApp(), getApp().getPackageName());
        int cachedVersionCode = prefs.getInt(KEY_LAST_SCAN_VERSION_CODE, 0);
        long firstStartTime = prefs.getLong(KEY_FIRST_START_APP_TIME, 0L);
        long installDays = 0;
        try {
            installDays = AndroidVersion.getDaysBetween(System.currentTimeMillis(), firstStartTime);
        } catch (Exception e) {
            Logger.warnWithTrace(TAG, "time error:", e);
            // A failure while computing the day count denies the scan.
            return false;
        }
        // True when the last recorded scan was made by this version and the user never touched the
        // switch, or when the day count reaches 4. After an upgrade, init re-stamps the
        // first-start time, so this stays false until day 4 unless a scan is recorded under the
        // new version.
        if ((currentVersionCode == cachedVersionCode && !isSwitchChangedByUser()) || installDays >= 4) {
            return true;
        }
        return false;
    }

    public static boolean shouldScan() {
        if (!isWifiSwitchOn()) {
            return false;
        }
        PrefHelper prefs = getPrefs();
        int currentVersionCode = AppUtils.getVersionCodeByPackage(getApp(), getApp().getPackageName());
        int cachedVersionCode = prefs.getInt(KEY_LAST_SCAN_VERSION_CODE, 0);
        long firstStartTime = prefs.getLong(KEY_FIRST_START_APP_TIME, 0L);
        long installDays = 0;
        try {
            installDays = AndroidVersion.getDaysBetween(System.currentTimeMillis(), firstStartTime);
        } catch (Exception e) {
            Logger.warnWithTrace(TAG, "time error:", e);
            return false;
        }
        // Unlike canScanOnStart, a user change of the switch lets the check through here.
        if (isSwitchChangedByUser() || currentVersionCode == cachedVersionCode || installDays >= 4) {
            long lastScanTime = prefs.getLong(KEY_LAST_SCAN_TIME, 0);
            if (lastScanTime == 0) {
                // With no recorded scan, the first-start time is used as the last scan time.
                lastScanTime = firstStartTime;
            }
            boolean withinValidTime = AndroidVersion.isSameDay(System.currentTimeMillis(), lastScanTime);
            long diffDays = 0;
            try {
                diffDays = AndroidVersion.getDaysBetween(System.currentTimeMillis(), lastScanTime);
                // Once the day count is computed, a last scan on another calendar day returns true
                // without reading the daily count.
                if (!withinValidTime) {
                    return true;
                }
            } catch (Exception e) {
                Logger.warnWithTrace(TAG, "time error:", e);
                return false;
            }
            int times = prefs.getInt(KEY_SCAN_TIME_OF_DAY, 0);
            // On the same day, a count of 0 allows a scan, and a count of 1 or 2 also needs
            // diffDays of at least 1. For example, 2 scans with diffDays 0 returns false.
            if ((times == 0) || (times < 3 && diffDays >= 1)) {
                return true;
            }
        }
        return false;
    }

    public static void recordScan() {
        long thisTime = System.currentTimeMillis();
        PrefHelper prefs = getPrefs();
        long lastWifiAntiStealerExecTime = prefs.getLong(KEY_LAST_SCAN_TIME, 0);
        boolean withinValidTime = AndroidVersion.isSameDay(System.currentTimeMillis(), lastWifiAntiStealerExecTime);

        int times = prefs.getInt(KEY_SCAN_TIME_OF_DAY, 0);
        // Increments while isSameDay holds and restarts at 1 otherwise. For example, a third scan
        // today stores 3, and the first scan on a new day stores 1.
        prefs.putInt(KEY_SCAN_TIME_OF_DAY, withinValidTime ? (times + 1) : 1);
        // Storing the running version code here is what lets init and both scan checks detect the
        // next upgrade.
        prefs.putInt(KEY_LAST_SCAN_VERSION_CODE, AppUtils.getVersionCodeByPackage(getApp(), getApp().getPackageName()));
        prefs.putLong(KEY_LAST_SCAN_TIME, thisTime);
    }

    public static EventBus getEventBus(){
        return EventBus.getDefault();
    }

    /**
     * Delivers to subscribers of the event's type on the default EventBus; BaseActivity.onResume
     * posts ActivityResumedEvent this way.
     */
    public static void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }
}
