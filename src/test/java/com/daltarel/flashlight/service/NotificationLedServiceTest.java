package com.daltarel.flashlight.service;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.ui.SettingsActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Another app's notification reaches the enabled NotificationLedService while FlashControlService
 * runs on the camera shadow of FlashCamera.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationLedServiceTest {

    private FlashStateEvent last;
    private ServiceController<FlashControlService> flash;
    private ServiceController<NotificationLedService> listener;

    @Subscribe
    public void onState(FlashStateEvent event) {
        last = event;
    }

    @After
    public void tearDown() {
        listener.destroy();
        flash.destroy();
        EventBus.getDefault().unregister(this);
    }

    /** Runs the main looper until the torch's last state has the given flags, or fails after 5 s. */
    private void awaitTorch(boolean lightOn, boolean blinkOn) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (last != null && last.isLightOn == lightOn && last.isBlinkOn == blinkOn) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("torch never reached light=" + lightOn + " blink=" + blinkOn);
    }

    @Test
    public void anotherAppsNotificationBlinksTheTorchWhileTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FlashCamera.install(app);
        EventBus.getDefault().register(this);
        flash = Robolectric.buildService(FlashControlService.class).create();
        listener = Robolectric.buildService(NotificationLedService.class).create();
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationLedService.class).flattenToString());
        StatusBarNotification chat = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, 0, new Notification(), Process.myUserHandle(), 0);

        // Access is granted, so the row's dialog turns the setting on.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_apps_notify_led).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        listener.get().onNotificationPosted(chat);
        awaitTorch(true, true);
        awaitTorch(false, false);

        settings.findViewById(R.id.setting_apps_notify_led).performClick();
        listener.get().onNotificationPosted(chat);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(last.isLightOn || last.isBlinkOn);
    }
}
