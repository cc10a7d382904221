package com.daltarel.flashlight.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.daltarel.flashlight.event.FlashEvent;
import com.daltarel.flashlight.event.FlashLevelEvent;
import com.daltarel.flashlight.settings.ProfileSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * While the apps notification LED setting is on, blinks the torch through the call LED's path
 * when another app posts a notification.
 */
public class NotificationLedService extends NotificationListenerService {

    /**
     * Blinks per notification. The engine posts a FlashLevelEvent when a counted run ends.
     */
    private static final int BLINKS = 3;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (!getPackageName().equals(sbn.getPackageName())
                && ProfileSettings.getInstance().isAppsNotifyLedTipShown()) {
            EventBus.getDefault().post(FlashEvent.ofCallLed(1, BLINKS));
        }
    }

    /**
     * A counted run ends in a steady light, so it is switched off here. The lower priority lets
     * FlashControlService handle the level event first; the blink level it puts back then stays.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void onFlashLevelEvent(FlashLevelEvent event) {
        EventBus.getDefault().post(FlashEvent.ofCallLed(0, 0));
    }
}
