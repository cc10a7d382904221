/*
 * Reports push message events and app usage statistics. The send methods build a positional list
 * of message kind, message id, country, app version and action, then pass it to StatisticsHelper.
 * The report methods funnel into reportBuyUser, which adds the buyer channel and forwards to
 * StatisticsReporter with a US-only country filter, so country-specific events end in "_US" or
 * "_OTHER". OfflineStatsJob runs once a day and reports the current state of several settings
 * through the same path.
 */
package com.daltarel.umeng;

import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ox.component.AppContextHolder;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.DeviceUtils;
import com.ox.component.utils.AppUtils;
import com.daltarel.commercialize.buyuser.BuyUserManager;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.utils.KeyguardUtils;
import com.daltarel.flashlight.wifi.WifiScanManager;
import com.daltarel.push.StatisticsHelper;
import com.daltarel.statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UmengStatistics {
    private static boolean initialized = false;
    private static String country;
    private static String appVersion;

    /**
     * Unlike StatisticsReporter, the country is taken from the device region on first use, is not
     * upper-cased and is not stored, so the two classes can report different country strings.
     */
    private static void initialize() {
        if (!initialized) {

            country = DeviceUtils.getRegionCode(AppContextHolder.getContext());
            appVersion = String.valueOf(AppUtils.getVersionCode(AppContextHolder.getContext()));
            initialized = true;
        }
    }

    /**
     * The list order is positional: kind, id, country, version, action; any change shifts how the
     * event is read.
     */
    public static void sendMessage(final String messageId, final String action) {
        initialize();
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("msg");
                add(messageId);
                add(country);
                add(appVersion);
                add(action);

            }
        };
        StatisticsHelper.StatisticsEvent.onEventList(AppContextHolder.getContext(), list, 1, "");

    }

    /**
     * The tag is appended as a sixth entry only when non-empty, so click events carry five or six
     * items.
     */
    public static void sendClickMessage(final String messageId, final String tag) {
        initialize();
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("msg");
                add(messageId);
                add(country);
                add(appVersion);
                add("click");

                if (!TextUtils.isEmpty(tag)) {
                    add(tag);
                }

            }
        };
        StatisticsHelper.StatisticsEvent.onEventList(AppContextHolder.getContext(), list, 1, "");

    }


    /**
     * The tag is passed as the last argument of onEventList, not inside the list, and the action
     * is always "obtain".
     */
    public static void sendCustomMessage(final String messageId, final String tag) {
        initialize();
        ArrayList<String> list = new ArrayList<String>() {
            {
                add("msg_custom");
                add(messageId);
                add(country);
                add(appVersion);
                add("obtain");

            }
        };
        StatisticsHelper.StatisticsEvent.onEventList(AppContextHolder.getContext(), list, 1, tag);

    }

    /**
     * Used as the filter for every reportBuyUser call; a device whose country is "US" gets "_US"
     * events, all others get "_OTHER".
     */
    private static Set<String> usCountries = new HashSet<String>() {
        {
            add("US");
        }
    };


    /**
     * Scheduled by ScheduleJobService with a one-day interval and always enabled; each run sends
     * one event per setting, each also split by the US filter.
     */
    public final static class OfflineStatsJob implements ScheduleJobService.Job {
        @Override
        public long getInterval() {
            return AlarmManager.INTERVAL_DAY;
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public void run() {
            final ProfileSettings profileSettings = ProfileSettings.getInstance();
            reportOfflineState("call", profileSettings.isCallLedEnabled() || profileSettings.isIncallScreen());
            reportOfflineState("notice", profileSettings.isAppsNotifyLedTipShown());
            reportOfflineState("noticebar", profileSettings.isNotificationEnabled());
            reportOfflineState("wifi", WifiScanManager.getInstance().hasRisk());
            reportOfflineState("led_switch", profileSettings.isIncallScreen());
            // Mode 0 is reported as "neno", 100 as "rainbow", any other value as "unknown".
            int incallScreenMode = profileSettings.getIncallScreenMode();
            String style = "unknown";
            if (incallScreenMode == 0) {
                style = "neno";
            } else if (incallScreenMode == 100) {
                style = "rainbow";
            }
            reportOffline("led_mode", "style", style);

            reportOfflineState("screenlock", profileSettings.isFlashScreenLocker());
            // From Android M the KeyguardManager answer is used; older releases fall back to
            // KeyguardUtils.
            boolean isSecureDevice = false;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                KeyguardManager km = (KeyguardManager) AppContextHolder.getContext().getSystemService(Context.KEYGUARD_SERVICE);
                isSecureDevice = km.isDeviceSecure();
            } else {
                isSecureDevice = KeyguardUtils.isDeviceLocked(AppContextHolder.getContext());
            }

            reportOfflineState("secure_keyguard", isSecureDevice);

        }

        private static void reportOfflineState(String eventId, boolean open) {
            reportBuyUser("offline", eventId, true, "state", open ? "open" : "close");
        }

        private static void reportOffline(String eventId, String param, String state) {
            reportBuyUser("offline", eventId, true, param, state);
        }
    }

    /**
     * The key/value pair is sent only when both parts are non-empty, otherwise only the buyer
     * channel; an empty channel is then dropped by StatisticsReporter.
     */
    public static void reportBuyUser(String category, String action, boolean countrySpecific, String key, String value) {
        String buyuser = BuyUserManager.getInstance().getChannel();
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            StatisticsReporter.report(category, action, countrySpecific, usCountries, key, value, "buyuser", buyuser);
        } else {
            StatisticsReporter.report(category, action, countrySpecific, usCountries, "buyuser", buyuser);
        }

    }

    public static void reportState(String category, String action, boolean countrySpecific, String state) {
        reportBuyUser(category, action, countrySpecific, "state", state);
    }

    /**
     * For example, reportFun("flash", "open") reports category "fun", action "flash" with
     * state=open and buyuser, sending "fun_flash_US" or "fun_flash_OTHER" and then "fun_flash"
     * with the country.
     */
    public static void reportFun(String action, String state) {
        reportState("fun"
                , action, true, state);
    }

    public static void reportFunEvent(String action, String key, String value) {
        reportBuyUser("fun"
                , action, true, key, value);
    }



    public static void reportStat(String action, String state) {
        reportState("st"
                , action, true, state);
    }

    public static void reportLockscreen(String type) {
        reportBuyUser("fun"
                , "lockscreen", true, "type", type);
    }

    /**
     * Unlike the other report methods this skips reportBuyUser, so no buyuser is sent and the
     * default CountryCodes filter applies.
     */
    public static void reportBuyUserSource(String source, String type) {
        StatisticsReporter.report("fun", "buyuser", true, "type", type, "source", source);
    }

    public static void reportNotifiBar(String type) {
        reportFunEvent("notifi_bar", "type", type);
    }

    public static void reportMainPage(String type){
        reportFunEvent("main_page", "action", type);
    }

    public static void reportRateGuide(String type){
        reportFunEvent("rate_guide", "action", type);
    }

    public static void reportWidget(String type){
        reportFunEvent("widget", "action", type);
    }

    public static void reportIncallGuide(String type){
        reportFunEvent("incall_guide", "action", type);
    }

}
