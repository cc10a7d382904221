package com.business.scene.scenes.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.business.scene.LockActivity;
import com.business.scene.bean.ChargeLockSceneCase;
import com.business.scene.bean.SceneCaseConfig;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;
import com.business.scene.scenes.Scene;
import com.business.scene.scenes.SceneConfigHolder;
import com.business.scene.scenes.lock.ad.LockAdManager;
import com.business.scene.scenes.lock.holder.ChargeLockHolder;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;

/**
 * Shows the charge lock (type 1) when power is connected, or when the screen goes off while
 * charging, and the screen lock (type 2) when the screen goes off otherwise. Each lock needs its
 * switch on; when a strategy case is stored for it, the case's switch, daily count and interval
 * (minutes) must allow it too. The charge lock also needs this app to hold it (ChargeLockHolder).
 */
public class LockScene extends Scene {

    /**
     * Static, so every LockScene and getChargeStatus share the last known status. It stays unknown
     * until the first battery intent.
     */
    private static int chargeStatus = BatteryManager.BATTERY_STATUS_UNKNOWN;

    private final Context context;
    private boolean enabled;

    private final RouteListener receiver = new RouteListener() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                onBatteryChanged(intent);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                // Set at once, because the next ACTION_BATTERY_CHANGED with the charging status
                // may arrive after this broadcast.
                chargeStatus = BatteryManager.BATTERY_STATUS_CHARGING;
                showChargeLock();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // While charging, the screen lock is the fallback when the charge lock is switched
                // off, held elsewhere or limited.
                if (!isCharging() || !showChargeLock()) {
                    showScreenLock();
                }
            }
        }
    };

    public LockScene(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The last charge status from ACTION_BATTERY_CHANGED, one of BatteryManager.BATTERY_STATUS_*.
     */
    public static int getChargeStatus() {
        return chargeStatus;
    }

    @Override
    public void enable() {
        if (enabled) {
            return;
        }
        enabled = true;
        ChargeLockHolder.initHolderState(context);
        // A null receiver only returns the sticky battery intent. That seeds chargeStatus and the
        // level before the first broadcast.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) {
            onBatteryChanged(battery);
        }
        BroadcastRouter.createSender()
                .setActions(Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_SCREEN_OFF)
                .register(receiver);
    }

    @Override
    public void disable() {
        if (enabled) {
            enabled = false;
            BroadcastRouter.unregister(receiver);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    private void onBatteryChanged(Intent intent) {
        // A missing level extra is stored as 0.
        chargeStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        Prefs.put(context, "battery_level", level);
    }

    /**
     * FULL counts as charging, so a full battery still on the charger gets the charge lock at
     * screen off.
     */
    private static boolean isCharging() {
        return chargeStatus == BatteryManager.BATTERY_STATUS_CHARGING || chargeStatus == BatteryManager.BATTERY_STATUS_FULL;
    }

    private boolean showChargeLock() {
        // The switch defaults to on when it was never set.
        if (!(Boolean) Prefs.get(context, "sp_key_switch_charge_lock", true)) {
            return false;
        }
        if (!ChargeLockHolder.isHolder(context)) {
            Logger.log("LockScene", "another app holds the charge lock");
            return false;
        }
        // With a null case, only the switch and holder checks apply.
        ChargeLockSceneCase sceneCase = ChargeLockSceneCase.fromJson(LockUtil.getLocalStrategy(context,
                (Integer) Prefs.get(context, "sp_key_fun_id_charge_lock", 10)));
        if (sceneCase != null && (!sceneCase.isSwitchStatus()
                || LockUtil.isChargeLockCountReached(context, sceneCase.getDailyDisplayLimit())
                || isIntervalLimited(sceneCase.getDisplayInterval(), "charge_lock_time"))) {
            Logger.log("LockScene", "charge lock limited");
            return false;
        }
        // Set before the activity starts. It replaces any earlier case, with null when none is
        // stored.
        SceneConfigHolder.chargeLockConfig = sceneCase;
        LockAdManager.getInstance().preloadChargeLockAd(context, false);
        LockActivity.startActivity(context, 1);
        return true;
    }

    private boolean showScreenLock() {
        if (!(Boolean) Prefs.get(context, "sp_key_switch_screen_lock", true)) {
            return false;
        }
        SceneCaseConfig sceneCase = SceneCaseConfig.fromJson(LockUtil.getLocalStrategy(context,
                (Integer) Prefs.get(context, "sp_key_fun_id_screen_lock", 8)));
        if (sceneCase != null && (!sceneCase.isSwitchStatus()
                || LockUtil.isScreenLockCountReached(context, sceneCase.getDailyDisplayLimit())
                || isIntervalLimited(sceneCase.getDisplayInterval(), "screen_lock_show_time"))) {
            Logger.log("LockScene", "screen lock limited");
            return false;
        }
        SceneConfigHolder.screenLockConfig = sceneCase;
        LockAdManager.getInstance().preloadScreenLockAd(context, false);
        LockActivity.startActivity(context, 2);
        return true;
    }

    private boolean isIntervalLimited(int intervalMinutes, String lastShownKey) {
        long lastShown = (Long) Prefs.get(context, lastShownKey, 0L);
        // intervalMinutes * 60 stays int; the * 1000L makes the rest long, so 30 minutes gives
        // 1,800,000 ms. An interval of 0 or less never limits.
        return System.currentTimeMillis() - lastShown < intervalMinutes * 60 * 1000L;
    }
}
