/*
 * Keeps, as a singleton, the acquisition channel and two user-type enums for a bought user. It
 * stores them in the default SharedPreferences as one pipe-joined string and derives a numeric
 * type code from the channel. Per-channel checks read that code. init must run first to set the
 * listener and load stored info; setUserInfo then persists, recomputes the code and notifies the
 * listener. It also matches ad ids against a fixed list built lazily on first use.
 */
package com.daltarel.commercialize.buyuser;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.daltarel.commercialize.buyuser.BuyUserManager.UserTypeInfo.FirstUserType;
import com.daltarel.commercialize.buyuser.BuyUserManager.UserTypeInfo.SecondUserType;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 买量用户处理逻辑
 */
public final class BuyUserManager {
    /**
     * When true, each is...BuyUser check logs its result and the channel.
     */
    public static boolean debug = false;
    private static BuyUserManager instance;
    /**
     * Static and shared by all callers; stays null until the first non-empty isBuyUserId call
     * fills it.
     */
    private static ArrayList<String> buyUserIds;
    private static String prefKey = "buyUserInfo";
    /**
     * Codes set by updateUserType: 1 other non-empty channel, 2 fb, 3 adwords, 4 general prefix, 5
     * twitter; 0 means none was assigned.
     */
    private int typeId = 0;

    public static synchronized BuyUserManager getInstance() {
        if (instance == null) {
            instance = new BuyUserManager();
        }
        return instance;
    }

    public void init(Context context, UserInfoListener listener) {
        // Loading stored info does not call the listener; only setUserInfo does.
        this.listener = listener;
        loadUserInfo(context);
        updateUserType();
    }

    private String channel;//渠道标识
    private FirstUserType firstType;
    private SecondUserType secondType;
    private UserInfoListener listener;

    private boolean hasBuyUser;

    private BuyUserManager() {

    }

    private void loadUserInfo(Context context) {
        // Cleared first so a missing or malformed stored value leaves an empty channel, while the
        // enum fields keep their previous values.
        channel = "";
        String text = PreferenceManager.getDefaultSharedPreferences(context).getString(prefKey, "");
        if (!TextUtils.isEmpty(text)) {
            String[] array = text.split("\\|");
            // Only exactly three parts are accepted, e.g. "fb|userbuy|FB_AUTO" gives channel fb
            // with both types; a channel containing "|" gives more parts and is ignored, and
            // valueOf throws on an unknown name.
            if (array.length == 3) {
                channel = array[0];
                firstType = FirstUserType.valueOf(array[1]);
                secondType = SecondUserType.valueOf(array[2]);
            }
        }
    }

    private void saveUserInfo(Context context) {
        // Enums are written by name, which valueOf reads back on load.
        String text = channel + "|" + firstType + "|" + secondType;
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(prefKey, text).apply();
    }

    private void updateUserType() {
        // Checks run in order: exact fb, adwords or twitter, then a "general" prefix, then any
        // other non-empty channel. For example "general_fb" gets 4, not 2. An empty or null
        // channel leaves hasBuyUser and typeId unchanged.
        if (TextUtils.equals(channel, "fb")) {
            setUserType(true, 2);
        } else if (TextUtils.equals(channel, "adwords")) {
            setUserType(true, 3);
        } else if (TextUtils.equals(channel, "twitter")) {
            setUserType(true, 5);
        } else if (!TextUtils.isEmpty(channel)) {
            if (channel.startsWith("general")) {//通用渠道
                setUserType(true, 4);
            } else {
                setUserType(true, 1);
            }
        }
    }

    public void setUserInfo(Context context, String channel, FirstUserType firstType, SecondUserType secondType) {
        this.channel = channel;
        this.firstType = firstType;
        this.secondType = secondType;
        // Persisted before the code is recomputed and listeners are told, so a listener sees the
        // saved state.
        saveUserInfo(context);
        updateUserType();
        if (listener != null)
            listener.onUserInfoChanged(channel, firstType, secondType);
    }

    public String getChannel() {
        return channel;
    }

    /**
     * 以通用渠道标识设置用户信息
     *
     * @param context 上下文
     * @param channel 渠道
     */
    public void setGeneralUserInfo(Context context, String channel, FirstUserType firstType, SecondUserType secondUserType) {
        // For example, channel "fb" is stored as "general_fb", which updateUserType maps to code
        // 4.
        setUserInfo(context, "general_" + channel, firstType, secondUserType);
    }

    private void setUserType(boolean hasBuyUser, int typeId) {
        this.hasBuyUser = hasBuyUser;
        this.typeId = typeId;
    }

    public boolean isFbBuyUser() {
        // Each check needs both the flag and its exact code, so a default instance answers false.
        boolean result = hasBuyUser && typeId == 2;
        if (debug) {
            Log.d("BuyUserManager", (result ? "是" : "不是") + "FB买量用户，渠道标识是" + channel);
        }
        return result;
    }

    public boolean isAdWordsBuyUser() {
        boolean result = hasBuyUser && typeId == 3;
        if (debug) {
            Log.d("BuyUserManager", (result ? "是" : "不是") + "AdWords买量用户，渠道标识是" + channel);
        }
        return result;
    }

    public boolean isTwitterBuyUser() {
        boolean result = hasBuyUser && typeId == 5;
        if (debug) {
            Log.d("BuyUserManager", (result ? "是" : "不是") + "Twitter买量用户，渠道标识是" + channel);
        }
        return result;
    }

    public boolean isGaBuyUser() {
        boolean result = hasBuyUser && typeId == 1;
        if (debug) {
            Log.d("BuyUserManager", (result ? "是" : "不是") + "GA买量用户, 渠道标识是" + channel);
        }
        return result;
    }

    public boolean isGeneralBuyUser() {
        boolean result = hasBuyUser && typeId == 4;
        if (debug) {
            Log.d("BuyUserManager", (result ? "是" : "不是") + "买量用户, 渠道标识是" + channel);
        }
        return result;
    }

    public interface UserInfoListener {
        void onUserInfoChanged(String channel, FirstUserType firstType, SecondUserType secondType);
    }

    public static class UserTypeInfo {
        public enum FirstUserType {
            apkbuy,
            userbuy,
            withCount,
            organic
        }

        public enum SecondUserType {
            /**
             * These numeric values differ from ordinals; persistence uses the constant name, not
             * this value.
             */
            GP_ORGNIC(-1),
            WITHCOUNT_ORGNIC(0),
            GA_USERBUY(1),
            FB_AUTO(2),
            FB_NOTAUTO(3),
            ADWORDS_AUTO(4),
            ADWORDS_NOTAUTO(5),
            APK_USERBUY(6),
            WITHCOUNT_NOT_ORGNIC(7),
            NOT_GP_ORGNIC(8),
            UNKNOWN_USERBUY(9),
            UNKNOWN_OLDUSER(10);

            private int value;

            SecondUserType(int _value) {
                this.value = _value;
            }

            public int getValue() {
                return this.value;
            }
        }
    }

    public boolean isBuyUser() {
        // Every setUserType call passes true with a code from 1 to 5, so this is true exactly when
        // a non-empty channel was loaded or set.
        return isFbBuyUser() || isAdWordsBuyUser() || isTwitterBuyUser() || isGaBuyUser() || isGeneralBuyUser();
    }

    public boolean isBuyUserId(String adId) {
        // Empty or null ids return false without building the list.
        if (TextUtils.isEmpty(adId))
            return false;
        // The list is built on first use while holding the singleton's lock.
        if (buyUserIds == null) {
            synchronized (instance) {
                initBuyUserIds();
            }
        }
        // Exact string match by linear scan.
        return buyUserIds.contains(adId);
    }

    private void initBuyUserIds() {
        buyUserIds = new ArrayList<>();
        Collections.addAll(buyUserIds,
                "621956048",
                "609931579",
                "606602366",
                "612251038",
                "621873347",
                "612300198",
                "622463970",
                "618761698",
                "621938128",
                "612333593",
                "614157820",
                "614158207",
                "614209433",
                "627757884",
                "627758124",
                "627598013",
                "627598049",
                "627598319",
                "627598505",
                "627754545",
                "672775335",
                "672389884",
                "672536603",
                "672533912",
                "683198800",
                "683198803",
                "683199253",
                "683199256",
                "683199259",
                "683199337",
                "681519595",
                "681518800",
                "681798396",
                "681825063",
                "627754764");
    }

}
