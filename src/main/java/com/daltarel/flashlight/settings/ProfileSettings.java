package com.daltarel.flashlight.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltarel.flashlight.app.AppApplication;

/**
 * The user's settings, kept in one SharedPreferences file of the application context.
 */
public class ProfileSettings {
    private static final String PREFS_NAME = "profile_settings";

    private static final String KEY_LIGHT_ON_START = "light_on_start";
    private static final String KEY_SETTING_EVER_CLICKED = "setting_ever_clicked";
    private static final String KEY_SIDER_RED_SHOWN = "sider_red_shown";
    private static final String KEY_SHOW_INCALL_SCREEN_GUIDE = "show_incall_screen_guide";
    private static final String KEY_HAD_SHOW_SETTINGS = "had_show_settings";
    private static final String KEY_INCALL_SCREEN_MODE = "incall_screen_mode";
    private static final String KEY_INCALL_SCREEN = "incall_screen";
    private static final String KEY_CALL_LED = "call_led";
    private static final String KEY_FLASH_SCREEN_LOCKER = "flash_screen_locker";
    private static final String KEY_SCREEN_LOCKER_MODIFIED_BY_USER = "screen_locker_modified_by_user";
    private static final String KEY_APPS_NOTIFY_LED = "apps_notify_led";
    private static final String KEY_NOTIFICATION = "notification";

    private static ProfileSettings sInstance;

    public static synchronized ProfileSettings getInstance() {
        if (sInstance == null) {
            sInstance = new ProfileSettings();
        }
        return sInstance;
    }

    private ProfileSettings() {
    }

    private SharedPreferences prefs() {
        return AppApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public boolean isLightOnStart() {
        return getBoolean(KEY_LIGHT_ON_START, false);
    }

    public void setLightOnStart(boolean lightOnStart) {
        putBoolean(KEY_LIGHT_ON_START, lightOnStart);
    }

    public boolean isSettingEverClicked() {
        return getBoolean(KEY_SETTING_EVER_CLICKED, false);
    }

    public boolean isSiderRedShown() {
        return getBoolean(KEY_SIDER_RED_SHOWN, false);
    }

    public void setSiderRedShown(boolean shown) {
        putBoolean(KEY_SIDER_RED_SHOWN, shown);
    }

    public boolean isShowIncallScreenGuide() {
        return getBoolean(KEY_SHOW_INCALL_SCREEN_GUIDE, true);
    }

    public void setShowIncallScreenGuide(boolean show) {
        putBoolean(KEY_SHOW_INCALL_SCREEN_GUIDE, show);
    }

    /**
     * Whether the settings have been opened; the main screen's red dot shows until then.
     */
    public boolean isHadShowSettings() {
        return getBoolean(KEY_HAD_SHOW_SETTINGS, false);
    }

    public void setHadShowIncallScreenSettings(boolean shown) {
        putBoolean(KEY_HAD_SHOW_SETTINGS, shown);
    }

    /**
     * 0 is the neon style, 100 the rainbow style.
     */
    public int getIncallScreenMode() {
        return prefs().getInt(KEY_INCALL_SCREEN_MODE, 0);
    }

    public void setIncallScreenMode(int mode) {
        prefs().edit().putInt(KEY_INCALL_SCREEN_MODE, mode).apply();
    }

    public int getInCallScreenLevel() {
        return getIncallScreenMode();
    }

    public boolean isIncallScreen() {
        return getBoolean(KEY_INCALL_SCREEN, false);
    }

    public void setIncallScreen(boolean enabled) {
        putBoolean(KEY_INCALL_SCREEN, enabled);
    }

    public boolean isInCallScreenEnabled() {
        return isIncallScreen();
    }

    public boolean isCallLedEnabled() {
        return getBoolean(KEY_CALL_LED, false);
    }

    public void setCallLedEnabled(boolean enabled) {
        putBoolean(KEY_CALL_LED, enabled);
    }

    public boolean isFlashScreenLocker() {
        return getBoolean(KEY_FLASH_SCREEN_LOCKER, true);
    }

    public void setFlashScreenLocker(boolean enabled) {
        putBoolean(KEY_FLASH_SCREEN_LOCKER, enabled);
    }

    public void setScreenLockerModifiedByUser(boolean modified) {
        putBoolean(KEY_SCREEN_LOCKER_MODIFIED_BY_USER, modified);
    }

    public void setAppsNotifyLed(boolean enabled) {
        putBoolean(KEY_APPS_NOTIFY_LED, enabled);
    }

    /**
     * Reads the value that setAppsNotifyLed stores.
     */
    public boolean isAppsNotifyLedTipShown() {
        return getBoolean(KEY_APPS_NOTIFY_LED, false);
    }

    public boolean isNotificationEnabled() {
        return getBoolean(KEY_NOTIFICATION, true);
    }

    public void setNotificationEnabled(boolean enabled) {
        putBoolean(KEY_NOTIFICATION, enabled);
    }
}
