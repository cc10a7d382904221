/*
 * Statistics front end. init reads the app key from manifest meta-data, takes the channel from the
 * country, records the test-user flag and logs device info for test users. Custom events go only
 * to Logger, and only while the log switch is on. EventBuilder collects an id and attributes and
 * hands them to the matching onEvent or onEventValue overload. The session, page, error, profile
 * and configuration methods have empty bodies and return without effect.
 */
package com.umeng.umengsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.umeng.statistics.StatisticsUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengStatistics {

    private static String TAG = "UmengStatistics";

    private static boolean sTestUser;

    /**
     * Starts as the app's debuggable state, and setLogSwitch overrides it for all later event
     * calls.
     */
    private static boolean sIsLogSwitch = DebugUtils.isAppDebuggable();
    private static String sChannelId;

    public static class Profile {

        public static void onProfileSignIn(String userId) {
        }

        public static void onProfileSignIn(String provider, String userId) {
        }

        public static void onProfileSignOff() {
        }
    }


    /**
     * Any failure reading the meta-data, including a missing metaData bundle, is swallowed and
     * ends in the RuntimeException below, so this never returns null. A key that is found is
     * trimmed, so " abc " becomes "abc".
     */
    private static String getUmengAppKey(Context context) {
        try {

            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            if (ai != null) {
                String appKey = ai.metaData.getString("UMENG_APPKEY");
                if (appKey != null) {
                    return appKey.trim();
                }
            }
        } catch (Throwable e) {
        }

        throw new RuntimeException("Could not read UMENG_APPKEY meta-data from AndroidManifest.xml.");
    }

    /**
     * Recomputed on each call. A null or empty country becomes "Unknown", and that value is also
     * stored in sChannelId.
     */
    public static String getChannelId() {
        String country = StatisticsUtils.getCountry();
        if (TextUtils.isEmpty(country)) {
            country = "Unknown";
        }
        sChannelId = country;

        return sChannelId;
    }

    public static void init(Context context, boolean isTestUser) {
        // The key lookup runs first, so a missing key throws before sTestUser or any other state
        // changes.
        String appKey = getUmengAppKey(context);

        String channel = getChannelId();
        sTestUser = isTestUser;
        setDebugMode(isTestUser);

        startWithConfigure(context, appKey, channel);
        String deviceInfo = UmengUtils.getDeviceInfo(context);

        // Device info is built on every init but logged only for test users.
        if (isTestUser) {
            Logger.debug(TAG, "deviceInfo:" + deviceInfo + "");
        }

    }

    public static boolean isTestUser() {
        return sTestUser;
    }

    public static void startWithConfigure(Context context, String appkey, String channel) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static class Event {

        @Deprecated
        public static void onEvent(Context context, List values, int duration, String eventId) {
        }

        public static void onEvent(Context context, String eventId) {
            if (sIsLogSwitch) {
                StringBuilder sb = new StringBuilder();
                sb.append("statistics custom event:");
                sb.append(eventId);
                Logger.info(TAG, sb.toString());
            }
        }

        /**
         * A null map is logged as the text "null". For example, id "play" with {k=v} logs
         * "statistics custom event:play {k=v}".
         */
        public static void onEvent(Context context, String eventId, Map<String, String> map) {
            if (sIsLogSwitch) {
                StringBuilder sb = new StringBuilder();
                sb.append("statistics custom event:");
                sb.append(eventId);
                sb.append(" ");
                sb.append(map != null ? map.toString() : "null");
                Logger.info(TAG, sb.toString());
            }
        }

        //statistics enter count at custom param.
        public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
            if (sIsLogSwitch) {
                StringBuilder sb = new StringBuilder();
                sb.append("statistics custom event:");
                sb.append(eventId);
                sb.append(" ");
                sb.append(map != null ? map.toString() : "null");
                sb.append(" value:");
                sb.append(value);
                Logger.info(TAG, sb.toString());
            }
        }

        public static class EventBuilder {
            private Context mContext;
            private String mID; // event id

            /**
             * Stays null until the first addAttribute, which lets sendEvent tell an event without
             * attributes apart.
             */
            private Map<String, String> mMap = null; // event attribute

            /**
             * Leaves the id null until setId is called, and a null id is logged as "null".
             */
            public EventBuilder(Context context) {
                mContext = context;
            }

            public EventBuilder(Context context, String eventId) {
                this.mID = eventId;
                this.mContext = context;
            }

            /**
             * 设置ID
             */
            public EventBuilder setId(String eventId) {
                this.mID = eventId;
                return this;
            }

            /**
             * 添加属性
             */
            public EventBuilder addAttribute(String key, String value) {
                if (mMap == null) {
                    mMap = new HashMap<String, String>();
                }
                // A repeated key replaces its earlier value.
                mMap.put(key, value);
                return this;
            }

            /**
             * 统计次数
             */
            public void sendEvent() {
                // With no attributes the id-only overload is used, otherwise the map overload.
                if (mMap == null) {
                    onEvent(mContext, mID);
                } else {
                    onEvent(mContext, mID, mMap);
                }
            }

            /**
             * 统计参数
             */
            public void sendEventValue(int value) {
                // Unlike sendEvent, this always uses the value overload, and with no attributes
                // the map is logged as "null".
                onEventValue(mContext, mID, mMap, value);

            }
        }

    }

    public static void setCatchUncaughtExceptions(boolean isOpen) {
    }

    public static void closeCatchUncaughtExceptions() {
    }

    public static void reportError(Context context, String error) {
    }

    public static void reportError(Context context, Throwable th) {
    }

    public static void onPageStart(String collectPage) {
    }

    public static void onPageEnd(String collectPage) {
    }

    public static void onKillProcess(Context context) {
    }

    public static void enable(boolean enabled) {
    }

    public static void setCheckDevice(boolean enable) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setLogSwitch(boolean enabled) {
        sIsLogSwitch = enabled;
    }

}
