/*
 * Static push entry points grouped as general settings, user aliases in PushUserAlias and user
 * tags in PushUserTag. Every method body is empty, so calls return at once without changing any
 * state, and getUserTagAsync returns null.
 */
package com.umeng.umengsdk;

import android.content.Context;

import java.util.List;

/**
 * a help class of the u-push, may call directly.
 */
public class UmengPush {
    private final static String TAG = UmengPush.class.getName();

    private static boolean mIsRegister = false;
    private static boolean mIsDebug = false;
    private static String mDeviceToken;

    public static void setDisplayNotificationNumber(Context context, int count) {
    }

    public static void setMuteDurationSeconds(Context context, int muteStartHour) {
    }

    public static void setNotificationPlay(Context context, int playSound, int playLight, int playVibrate) {
    }

    public static void setMessageChannel(Context context, String channel) {
    }

    public static void setNotificaitonOnForeground(Context context, boolean visibility) {
    }

    /**
     * The four hour parameters are accepted and ignored, as are the arguments of every other
     * setter here.
     */
    public static void setNoDisturbMode(Context context, int startSendHour, int endSendHour, int startFireHour, int endFireHour) {
    }

    public static void setAppkeyAndSecret(Context context, String appkey, String secret) {
    }

    public static void setPushCheck(Context context, boolean enabled) {
    }

    public static void enable(Context context) {
    }

    public static void disable(Context context) {
    }

    /**
     * Alias methods take the user id with its alias type, and updateAlias also takes the
     * replacement id pair. All of them return without effect.
     */
    public static class PushUserAlias {
        public static void addExclusiveAlias(Context context, String userId, String aliasType) {
        }

        public static void addAlias(Context context, String userId, String aliasType) {
        }

        public static void removeAlias(Context context, String userId, String aliasType) {
        }

        public static void updateAlias(Context context, String userId, String aliasType, String newUserId, String newId) {
        }
    }

    /* 推送Tag操作类。*/
    public static class PushUserTag {

        public static void addUserTag(Context context, String... tags) {
        }

        public static void deleteUserTag(Context mContext, String... tags) {
        }

        public static void updateUserTag(Context mContext, String... tags) {
        }

        public static void resetUserTag(Context context) {
        }

        /**
         * Always returns null, so callers must handle a null list rather than an empty one.
         */
        public static List<String> getUserTagAsync(Context context, int count) {
            return null;
        }

    }

}
