/*
 * Runs the scene features as a service. onPreStart registers an inner listener for seven update
 * actions through BroadcastRouter, enables the lock and notification scenes when their stored
 * switches allow, and starts a screen monitor. The listener later creates or removes the lock
 * scene when charge or screen lock update broadcasts arrive, reading the switches again each time.
 * onDestroy disables the scenes, stops the monitor and unregisters the listener.
 * BroadcastRouter.init must have run before onPreStart, because createSender throws
 * IllegalStateException otherwise.
 */
package com.business.scene;

import android.content.Context;
import android.content.Intent;

import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;
import com.business.scene.common.CustomService;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.business.scene.scenes.Scene;
import com.business.scene.scenes.ScreenMonitor;
import com.business.scene.scenes.lock.LockScene;
import com.business.scene.scenes.notification.NotificationScene;

public class BusinessService extends CustomService {

    private Scene firstTask;
    private Scene secondTask;
    private Scene notificationTask;
    private Scene lockTask;
    private ScreenMonitor screenTask;
    private BusinessBroadcastReceiver receiver;

    @Override
    protected void onPreStart(Intent intent) {
        // Kept in a field so the same instance can be passed to BroadcastRouter.unregister in
        // onDestroy.
        receiver = new BusinessBroadcastReceiver();
        // The listener hears these actions only if the router's route table maps them;
        // DefaultRouteTable maps all seven as LOCAL, so they arrive through LocalBroadcastManager.
        BroadcastRouter.createSender()
                .setActions(
                        "com.business.scene.ACTION_UPDATE_CHARGE_LOCK",
                        "com.business.scene.ACTION_UPDATE_SCREEN_LOCK",
                        "com.business.scene.ACTION_UPDATE_UNLOCK_FULL",
                        "com.business.scene.ACTION_UPDATE_NOTIFICATION",
                        "com.business.scene.ACTION_UPDATE_APP_EXIT",
                        "com.business.scene.ACTION_UPDATE_APP_SWITCH",
                        "com.business.scene.ACTION_UPDATE_WIFI"
                )
                .register(receiver);

        // Any one of the three switches enables the lock scene, and each read passes true as the
        // default argument. For example, charge and screen off with unlock on still creates it,
        // while the receiver below looks only at charge and screen.
        boolean scLock = (boolean) Prefs.get(getApplicationContext(), "sp_key_switch_charge_lock", true)
                || (boolean) Prefs.get(getApplicationContext(), "sp_key_switch_screen_lock", true)
                || (boolean) Prefs.get(getApplicationContext(), "sp_key_switch_unlock", true);
        if (scLock) {
            lockTask = new LockScene(getApplicationContext());
            lockTask.enable();
        }
        // notification event listener
        boolean notification = (boolean) Prefs.get(getApplicationContext(), "sp_key_switch_notification", true);
        if (notification) {
            // The null check keeps a single NotificationScene per service instance.
            if (notificationTask == null) {
                int notificationFunId = (int) Prefs.get(getApplicationContext(), "sp_key_fun_id_notification", 16);
                // A stored id of 0 is replaced by 16, the same value passed as the default.
                if (notificationFunId == 0) {
                    notificationFunId = 16;
                }
                notificationTask = new NotificationScene(getApplicationContext(), notificationFunId);
            }
            notificationTask.enable();
        }

        screenTask = new ScreenMonitor(getApplicationContext());
        screenTask.start();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (firstTask != null) {
            if (firstTask.isEnabled()) {
                firstTask.disable();
            }
            firstTask = null;
        }
        if (secondTask != null) {
            if (secondTask.isEnabled()) {
                secondTask.disable();
            }
            secondTask = null;
        }
        // Each scene is disabled only when it reports itself enabled, and then its reference is
        // dropped.
        if (notificationTask != null) {
            if (notificationTask.isEnabled()) {
                notificationTask.disable();
            }
            notificationTask = null;
        }
        if (lockTask != null) {
            lockTask.disable();
        }
        if (screenTask != null) {
            screenTask.stop();
            screenTask = null;
        }
        // Removes the listener from every route so that no update reaches a destroyed service;
        // this does nothing if the router was never initialized.
        BroadcastRouter.unregister(receiver);
    }

    /**
     * Non-static so it can create, enable and clear the service's lockTask directly.
     */
    class BusinessBroadcastReceiver implements RouteListener {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log("BusinessService", intent.getAction());
            switch (intent.getAction()) {
                case "com.business.scene.ACTION_UPDATE_CHARGE_LOCK":
                case "com.business.scene.ACTION_UPDATE_SCREEN_LOCK":
                    boolean isChargeLockSwitchOpen = (boolean) Prefs.get(context, "sp_key_switch_charge_lock", true);
                    boolean isScreenLockSwitchOpen = (boolean) Prefs.get(context, "sp_key_switch_screen_lock", true);
                    // With no lock scene, either switch being on creates and enables one. With a
                    // scene present, it is disabled and dropped only when both switches are off,
                    // so charge on with screen off leaves an existing scene unchanged.
                    if (lockTask == null) {
                        if (isChargeLockSwitchOpen || isScreenLockSwitchOpen) {
                            lockTask = new LockScene(getApplicationContext());
                            lockTask.enable();
                        }
                    } else {
                        if (!isChargeLockSwitchOpen && !isScreenLockSwitchOpen) {
                            lockTask.disable();
                            lockTask = null;
                        }
                    }
                    break;
                case "com.business.scene.ACTION_UPDATE_UNLOCK_FULL":

                    break;
                case "com.business.scene.ACTION_UPDATE_NOTIFICATION":

                    break;
                case "com.business.scene.ACTION_UPDATE_APP_EXIT":

                    break;
                case "com.business.scene.ACTION_UPDATE_APP_SWITCH":
                    break;

                case "com.business.scene.ACTION_UPDATE_WIFI":

                    break;
                default:
                    break;

            }
        }
    }
}
