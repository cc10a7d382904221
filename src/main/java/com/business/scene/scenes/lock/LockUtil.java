/*
 * Holds lock-screen policy checks and counters built on Prefs, keyed by lock type 1 for the charge
 * lock and 2 for the screen lock. The two can-show methods run four ad gates in order.
 * recordLockShown and recordAdShown write the counters those gates and the daily-count checks
 * read. Preload decisions and the icon and priority settings come from a strategy JSON object that
 * getLocalStrategy pulls out of stored preferences. The can-show, preload and daily-count checks
 * catch exceptions and answer false.
 */
package com.business.scene.scenes.lock;

import android.content.Context;
import android.os.BatteryManager;
import android.text.TextUtils;

import com.business.scene.bean.ChargeLockSceneCase;
import com.business.scene.bean.SceneCaseConfig;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.business.scene.util.StringUtil;
import com.business.scene.util.TimeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockUtil {

    /** 充电锁屏等级控制信息 */
    private static int chargeLockLevel = 1;
    /** 锁屏等级控制信息 */
    private static int screenLockLevel = 1;

    /** 判断充电锁屏是否可以展示广告 */
    public static boolean canShowChargeLockAd(Context context, ChargeLockSceneCase controlBean) {
        // Gates run in a fixed order (switch, show-first, interval, daily max), and the first one
        // that blocks returns false, with the log naming that gate. A null config or any exception
        // thrown by the gates also gives false.
        try {
            if (controlBean == null) {
                Logger.log("LockUtil", "get chargelock control info failed ,can not show ad");
                return false;
            }
            if (!controlBean.isAdSwitch()) {
                Logger.log("LockUtil", "ad_switch limit");
                return false;
            }
            // Type 1 selects the charge-lock preference keys in each gate.
            if (isAdShowFirstLimited(controlBean.getAdShowFirst(), context, 1)) {
                Logger.log("LockUtil", "ad_show_first limit");
                return false;
            }
            if (isAdIntervalLimited(controlBean.getAdInterval(), context, 1)) {
                Logger.log("LockUtil", "ad_interval limit");
                return false;
            }
            if (isAdMaxLimited(controlBean.getAdMax(), context, 1)) {
                Logger.log("LockUtil", "ad_max limit");
                return false;
            }
            Logger.log("LockUtil", "can show chargelock ad");
            return true;
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
            Logger.log("LockUtil", "unknown error ad limit");
            return false;
        }
    }

    /** 判断锁屏是否可以展示广告 */
    public static boolean canShowScreenLockAd(Context context, SceneCaseConfig controlBean) {
        // Same gate order as the charge-lock check, but with type 2 keys and the screen-lock
        // config class.
        try {
            if (controlBean == null) {
                Logger.log("LockUtil", "get chargelock control info failed ,can not show ad");
                return false;
            }
            if (!controlBean.isAdSwitch()) {
                Logger.log("LockUtil", "ad_switch limit");
                return false;
            }
            if (isAdShowFirstLimited(controlBean.getAdShowFirst(), context, 2)) {
                Logger.log("LockUtil", "ad_show_first limit");
                return false;
            }
            if (isAdIntervalLimited(controlBean.getAdInterval(), context, 2)) {
                Logger.log("LockUtil", "ad_interval limit");
                return false;
            }
            if (isAdMaxLimited(controlBean.getAdMax(), context, 2)) {
                Logger.log("LockUtil", "ad_max limit");
                return false;
            }
            Logger.log("LockUtil", "can show screenlock ad");
            return true;
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
            Logger.log("LockUtil", "unknown error ad limit");
            return false;
        }
    }

    /**
     * Reads the charge-lock strategy, with 10 as the id when the preference is unset. Preload is
     * allowed only when the config exists, its preload and switch flags are both on, the current
     * hour falls inside a spare-time window, and, if the config asks for charging, the charge
     * status is charging.
     */
    public static boolean shouldPreloadChargeLockAd(Context context) {
        try {
            JSONObject jsonObject = getLocalStrategy(context, (Integer) Prefs.get(context.getApplicationContext(), "sp_key_fun_id_charge_lock", 10));
            ChargeLockSceneCase lockControlInfo = ChargeLockSceneCase.fromJson(jsonObject);
            if (lockControlInfo == null) {
                Logger.log("LockUtil", "没有控制信息,默认不缓存、预加载");
                return false;
            }
            Logger.log("LockUtil", lockControlInfo.toString());
            if (!lockControlInfo.isPreloadStatus() || !lockControlInfo.isSwitchStatus())// 开关
            {
                Logger.log("LockUtil", "charge lock switch is off or dev off,not need preload");
                return false;
            }
            boolean inPreloadSpareTime;
            // 是否在预加载时间段
            ArrayList<String> preloadSpareTime = lockControlInfo.getPreloadSpareTime();
            // Each window is "start-end" in whole hours with both ends inclusive, so "8-12"
            // matches hours 8 through 12 but not 13. Empty entries are skipped, and a window whose
            // start exceeds its end matches no hour. An entry without a dash or with non-numbers
            // throws, which the catch turns into false. An absent or empty list means any hour
            // qualifies.
            if (preloadSpareTime != null && preloadSpareTime.size() > 0) {
                inPreloadSpareTime = false;
                int currentHour = TimeUtil.getCurrentHour();
                for (int i = 0; i < preloadSpareTime.size(); i++) {
                    String timeDuration = preloadSpareTime.get(i);
                    if (StringUtil.isEmpty(timeDuration)) {// 空则继续
                        continue;
                    }
                    String[] times = timeDuration.split("-");
                    int startTime = Integer.valueOf(times[0]);
                    int endTime = Integer.valueOf(times[1]);
                    if (startTime <= currentHour && currentHour <= endTime) {
                        inPreloadSpareTime = true;
                        break;
                    }
                }
            } else {
                inPreloadSpareTime = true;
            }
            Logger.log("LockUtil", "在预加载时间段：" + inPreloadSpareTime + " 需要充电状态：" + lockControlInfo.isUsbCharge());
            // 充电状态状态
            boolean usbCharge = lockControlInfo.isUsbCharge();
            int currentChargeStatus = LockScene.getChargeStatus();
            Logger.log("LockUtil", "inPreloadSpareTime :" + inPreloadSpareTime + " usbcharge:" + usbCharge + " currentChargeStatus:" + currentChargeStatus);
            // With usbCharge true, any status other than BATTERY_STATUS_CHARGING returns false
            // even inside a window; with usbCharge false, the charge status is ignored.
            return inPreloadSpareTime && (!usbCharge || currentChargeStatus == BatteryManager.BATTERY_STATUS_CHARGING);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
            Logger.log("LockUtil", "异常情况,不需要预加载");
            return false;
        }
    }

    /**
     * Same config and time-window checks as the charge-lock version, with 8 as the default id, but
     * with no charging requirement.
     */
    public static boolean shouldPreloadScreenLockAd(Context context) {
        try {
            JSONObject jsonObject = getLocalStrategy(context, (Integer) Prefs.get(context.getApplicationContext(), "sp_key_fun_id_screen_lock", 8));
            SceneCaseConfig lockControlInfo = SceneCaseConfig.fromJson(jsonObject);
            if (lockControlInfo == null) {
                Logger.log("ad_manager", "no screen lock control info ,default:not need preload ad");
                return false;
            }
            if (!lockControlInfo.isPreloadStatus() || !lockControlInfo.isSwitchStatus()) {
                Logger.log("ad_manager", "screen lock preload ad switch is off or dev off");
                return false;
            }
            // 是否在预加载时间段
            ArrayList<String> preloadSpareTime = lockControlInfo.getPreloadSpareTime();
            boolean inPreloadSpareTime;
            if (preloadSpareTime != null && preloadSpareTime.size() > 0) {
                inPreloadSpareTime = false;
                int currentHour = TimeUtil.getCurrentHour();
                for (int i = 0; i < preloadSpareTime.size(); i++) {
                    String timeDuration = preloadSpareTime.get(i);
                    if (!StringUtil.isEmpty(timeDuration)) {
                        String[] times = timeDuration.split("-");
                        int startTime = Integer.valueOf(times[0]);
                        int endTime = Integer.valueOf(times[1]);
                        if (startTime <= currentHour && currentHour <= endTime) {
                            inPreloadSpareTime = true;
                            break;
                        }
                    }
                }
            } else {
                inPreloadSpareTime = true;
            }
            Logger.log("ad_manager", "screen lock preload in SpareTime");
            return inPreloadSpareTime;
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
            Logger.log("ad_manager", "the wrong case,default:not preload");
            return false;
        }
    }

    /** 记录锁屏展示次数与时间，lockType 1:充电锁，2:锁屏 */
    public static void recordLockShown(Context context, int lockType) {
        try {
            // Both the daily counter and its _ad copy are set to the daily counter plus one. Once
            // a daily-count check removes the counter on a new day, the next show sets both back
            // to 1. The show time written here is what that check compares against. Any other lock
            // type changes nothing.
            if (lockType == 1) {
                int lockTime = (Integer) Prefs.get(context, "charge_lock_times", 0);
                Prefs.put(context, "charge_lock_times", lockTime + 1);
                Prefs.put(context, "charge_lock_times_ad", lockTime + 1);
                Prefs.put(context, "charge_lock_time", System.currentTimeMillis());
            } else if (lockType == 2) {
                int lockTime = (Integer) Prefs.get(context, "screen_lock_times", 0);
                Prefs.put(context, "screen_lock_times", lockTime + 1);
                Prefs.put(context, "screen_lock_times_ad", lockTime + 1);
                Prefs.put(context, "screen_lock_show_time", System.currentTimeMillis());
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A dayTimes of 0 means no daily limit and returns false. Otherwise the stored count is
     * removed when the last show time is not today, so the check also writes. The result is
     * whether shows so far reach dayTimes: with dayTimes 3, counts 0 to 2 give false and 3 gives
     * true.
     */
    public static boolean isChargeLockCountReached(Context context, int dayTimes) {
        try {
            if (dayTimes != 0) {
                Long lastChargeLockTime = (Long) Prefs.get(context, "charge_lock_time", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                if (!TimeUtil.isSameDay(currentTimeMillis, lastChargeLockTime)) {// 没有间隔一天就不删除次数
                    Prefs.remove(context, "charge_lock_times");
                    Logger.log("ChargeLockConfig", "间隔一天，清空锁屏次数");
                }
                int showedChargeLockTime = (Integer) Prefs.get(context, "charge_lock_times", 0);
                return showedChargeLockTime >= dayTimes;// 大于当日次数，不显示
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Same rule as the charge-lock check, using the screen-lock count and show-time keys.
     */
    public static boolean isScreenLockCountReached(Context context, int dayTimes) {
        try {
            if (dayTimes != 0) {
                Long lastScreenLockTime = (Long) Prefs.get(context, "screen_lock_show_time", 0L);
                long currentTimeMillis = System.currentTimeMillis();
                if (!TimeUtil.isSameDay(currentTimeMillis, lastScreenLockTime)) {// 没有间隔一天就不删除次数
                    Prefs.remove(context, "screen_lock_times");
                    Logger.log("ChargeLockConfig", "interval one day，remove screen lock times");
                }
                int showedLockTime = (Integer) Prefs.get(context, "screen_lock_times", 0);
                return showedLockTime >= dayTimes;// 大于当日次数，不显示
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Looks first under the shared strategy key and falls back to "server_config_" plus the id
     * only when that is empty; for id 10 the fallback key is "server_config_10" and the object
     * read is "service_10". Returns the first entry of that object's "configs" array. Returns null
     * when both keys are empty, the JSON does not parse, the service object is missing or the
     * array is empty.
     */
    public static JSONObject getLocalStrategy(Context mContext, int fundId) {
        JSONObject targetJson = null;
        String key = "sdk_strategy_control_info";
        String strategyConfigs = (String) Prefs.get(mContext, key, "");
        if (TextUtils.isEmpty(strategyConfigs)) {
            String keyByFundId = "server_config_" + fundId;
            strategyConfigs = (String) Prefs.get(mContext, keyByFundId, "");
        }
        if (TextUtils.isEmpty(strategyConfigs)) {
            Logger.print("getLocalStrategy：strategyConfigs ==null,fundId=" + fundId);
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(strategyConfigs);
            Logger.print("getLocalStrategy:funId=" + fundId + ",jsonObject=" + jsonObject.toString());
            String serviceKey = "service_" + fundId;
            JSONObject mServiceJsonobject = jsonObject.optJSONObject(serviceKey);
            if (mServiceJsonobject != null) {
                JSONArray configArray = mServiceJsonobject.optJSONArray("configs");
                if (configArray != null && configArray.length() > 0) {
                    targetJson = configArray.getJSONObject(0);
                    Logger.print("getLocalStrategy = " + targetJson + " funId = " + fundId);
                }
            }
        } catch (JSONException e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return targetJson;
    }

    /**
     * Adds one to the stored show count to stand for the show being decided, since
     * ChargeLockFragment records the show after this check. With adShowFirst 3 and one earlier
     * show, 2 < 3 blocks the ad; with two earlier shows, 3 < 3 is false and the ad may appear. A
     * value of 0 disables the gate.
     */
    private static boolean isAdShowFirstLimited(int adShowFirst, Context context, int lockType) {
        int showedTime = 0;
        if (lockType == 1) {
            showedTime = (Integer) Prefs.get(context, "charge_lock_times_ad", 0);
        } else if (lockType == 2) {
            showedTime = (Integer) Prefs.get(context, "screen_lock_times_ad", 0);
        }
        showedTime += 1;
        return adShowFirst != 0 && showedTime < adShowFirst;
    }

    /**
     * Blocks while fewer than adInterval minutes have passed since the stored ad time. adInterval
     * 5 gives 300000 ms, so an ad shown 120000 ms ago blocks and one shown 400000 ms ago does not.
     * An unset time of 0 lies far in the past, so it does not block.
     */
    private static boolean isAdIntervalLimited(int adInterval, Context context, int lockType) {
        Long showedTime = 0L;
        if (lockType == 1) {
            showedTime = (Long) Prefs.get(context, "show_chargelock_ad_time", 0L);
        } else if (lockType == 2) {
            showedTime = (Long) Prefs.get(context, "show_screenlock_ad_time", 0L);
        }
        return System.currentTimeMillis() - showedTime < adInterval * 60 * 1000;
    }

    /**
     * Counts only today's ads: if the stored ad time is on another day the count is taken as 0,
     * without writing it back. With adMax 5, five ads today block and four do not; adMax 0
     * disables the gate.
     */
    private static boolean isAdMaxLimited(int adMax, Context context, int lockType) {
        int adTime = 0;
        Long adDayTime = 0L;
        if (lockType == 1) {
            adTime = (Integer) Prefs.get(context, "charge_lock_ad_times", 0);
            adDayTime = (Long) Prefs.get(context, "show_chargelock_ad_time", 0L);
        } else if (lockType == 2) {
            adTime = (Integer) Prefs.get(context, "screen_lock_ad_times", 0);
            adDayTime = (Long) Prefs.get(context, "show_screenlock_ad_time", 0L);
        }
        if (!TimeUtil.isSameDay(System.currentTimeMillis(), adDayTime)) {
            adTime = 0;
        }
        return adMax != 0 && adMax <= adTime;
    }

    /**
     * Adds one to the per-type daily ad count that isAdMaxLimited reads, first removing it when
     * the stored ad time is on another day. It does not write that ad time itself, and any lock
     * type other than 1 or 2 changes nothing.
     */
    public static void recordAdShown(Context context, int lockType) {
        int showTimes = 0;
        Long showTime = 0L;
        if (lockType == 1) {
            showTime = (Long) Prefs.get(context, "show_chargelock_ad_time", 0L);
        } else if (lockType == 2) {
            showTime = (Long) Prefs.get(context, "show_screenlock_ad_time", 0L);
        }
        long currentTimeMillis = System.currentTimeMillis();
        // The day is judged by the last ad time, which callers write after this call. This check
        // runs before the increment below.
        if (!TimeUtil.isSameDay(currentTimeMillis, showTime)) {// 没有间隔一天就不删除当日次数
            if (lockType == 1) {
                Prefs.remove(context, "charge_lock_ad_times");
            } else if (lockType == 2) {
                Prefs.remove(context, "screen_lock_ad_times");
            }
        }
        if (lockType == 1) {
            showTimes = (Integer) Prefs.get(context, "charge_lock_ad_times", 0);
            Prefs.put(context, "charge_lock_ad_times", showTimes + 1);
        } else if (lockType == 2) {
            showTimes = (Integer) Prefs.get(context, "screen_lock_ad_times", 0);
            Prefs.put(context, "screen_lock_ad_times", showTimes + 1);
        }
    }

    /** 获取充电锁json配置文件中的优先级字段，若配置为空则返回100 */
    public static int getChargeLockLevelLimit(Context context) {
        // The priority comes from the same charge-lock strategy entry that the preload check
        // reads.
        JSONObject jsonObject = getLocalStrategy(context, (Integer) Prefs.get(context.getApplicationContext(), "sp_key_fun_id_charge_lock", 10));
        ChargeLockSceneCase sceneCase = ChargeLockSceneCase.fromJson(jsonObject);
        return sceneCase == null ? 100 : sceneCase.getPriority();
    }

    /** 获取图标名称配置信息 */
    public static boolean shouldShowAppIconAndName(Context context, int lockType) {
        // Type 1 reads the charge-lock strategy and type 2 the screen-lock one; a missing config
        // or any other type gives false. Unlike the preload checks, exceptions here are not
        // caught.
        if (lockType == 1) {
            ChargeLockSceneCase chargeLockSceneCase = ChargeLockSceneCase.fromJson(getLocalStrategy(context, (Integer) Prefs.get(context.getApplicationContext(), "sp_key_fun_id_charge_lock", 10)));
            if (chargeLockSceneCase == null) {
                Logger.print("showAppIconAndName:chargeLockSceneCase == null");
                return false;
            }
            return chargeLockSceneCase.isShowAppIcon();
        } else if (lockType == 2) {
            SceneCaseConfig screenLockSceneCase = SceneCaseConfig.fromJson(getLocalStrategy(context, (Integer) Prefs.get(context.getApplicationContext(), "sp_key_fun_id_screen_lock", 8)));
            if (screenLockSceneCase == null) {
                Logger.print("showAppIconAndName:screenLockSceneCase == null");
                return false;
            }
            return screenLockSceneCase.isShowAppIcon();
        }
        return false;
    }

    /**
     * Both level values live only in static fields: they start at 1 when the class loads and are
     * never written to Prefs.
     */
    public static int getChargeLockLevel() {
        return chargeLockLevel;
    }

    public static int getScreenLockLevel() {
        return screenLockLevel;
    }

    /**
     * Replaces the value for the whole process; every later getter call sees it until it is set
     * again.
     */
    public static void setChargeLockLevel(int chargeLockLevel) {
        LockUtil.chargeLockLevel = chargeLockLevel;
    }

    public static void setScreenLockLevel(int screenLockLevel) {
        LockUtil.screenLockLevel = screenLockLevel;
    }
}
