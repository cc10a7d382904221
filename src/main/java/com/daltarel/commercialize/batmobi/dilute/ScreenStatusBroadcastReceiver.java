/*
 * Keeps one application-wide receiver for screen-off, screen-on and user-present broadcasts, and
 * turns each into a screen status code for LockScreenController. register creates and registers
 * the receiver on the application context the first time only, so later calls do nothing.
 * onReceive resets pending work on screen-off and resumes it on unlock. Every received broadcast
 * ends with the controller being asked to load the unlock ad with the derived status.
 */
package com.daltarel.commercialize.batmobi.dilute;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daltarel.commercialize.batmobi.LockScreenController;

/**
 * 保存屏幕的状态及解锁广播的广播接收器
 */

public class ScreenStatusBroadcastReceiver extends BroadcastReceiver {

    private static ScreenStatusBroadcastReceiver instance;
    private static final String className = ScreenStatusBroadcastReceiver.class.getName();

    // 注册广播
    public synchronized static void register(Context context){
        if (context != null) {
            // The static instance doubles as the registered flag, and synchronized keeps two
            // threads from registering twice.
            if (instance == null) {
                instance = new ScreenStatusBroadcastReceiver();
                IntentFilter screenStatusIF = new IntentFilter();
                screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
                screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
                screenStatusIF.addAction(Intent.ACTION_USER_PRESENT);
                context.getApplicationContext().registerReceiver(instance, screenStatusIF);

            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int screenStatus = 2; // 0、未知；1、锁屏；2、未锁屏
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            LockScreenController.getInstance().resetPending();
            screenStatus = 1;
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // 开屏
            if (isKeyguardLocked(context)) {
                // A screen that turns on while the keyguard is still up counts as locked;
                // otherwise the default 2 stands.
                screenStatus = 1;
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            // 解锁
            LockScreenController.getInstance().resumePendingAction();
            screenStatus = 2;
        } else {
            screenStatus = 0;
        }
        LockScreenController.getInstance().loadUnlockAd(context, screenStatus, true);
    }

    /**
     * 判断是否真正锁屏中
     * @param context
     * @return
     */
    public static boolean isKeyguardLocked(Context context) {
        // A null context is treated as locked.
        if (context == null) {
            return true;
        }
        KeyguardManager kgm = (KeyguardManager)
                context.getSystemService(Context.KEYGUARD_SERVICE);
        return kgm.inKeyguardRestrictedInputMode();
    }
}
