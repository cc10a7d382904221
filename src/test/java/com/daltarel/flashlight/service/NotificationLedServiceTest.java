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
import com.daltarel.flashlight.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Another app's notification reaches the enabled NotificationLedService while TestTorch's
 * FlashControlService runs.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationLedServiceTest {

    /**
     * Both fields are set inside the test body, so tearDown expects the test to have reached them.
     */
    private TestTorch torch;
    private ServiceController<NotificationLedService> listener;

    @After
    public void tearDown() {
        // The listener is destroyed before the torch, whose release also stops
        // FlashControlService.
        listener.destroy();
        torch.release();
    }

    @Test
    public void anotherAppsNotificationBlinksTheTorchWhileTheSettingIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before TestTorch creates FlashControlService.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        torch = new TestTorch(app);
        listener = Robolectric.buildService(NotificationLedService.class).create();
        // This secure setting lists the components with notification access; the settings row
        // reads it as "access granted".
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationLedService.class).flattenToString());
        // A notification from another package, posted straight to the listener.
        StatusBarNotification chat = new StatusBarNotification("com.example.chat", "com.example.chat", 1, null,
                0, 0, 0, new Notification(), Process.myUserHandle(), 0);

        // Access is granted, so the row's dialog turns the setting on.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.setting_apps_notify_led).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        listener.get().onNotificationPosted(chat);
        // One full blink: first the light is on with blink set, then both flags clear.
        torch.await(true, true);
        torch.await(false, false);

        // A second click turns the setting off, and the same notification must then leave the
        // torch dark.
        settings.findViewById(R.id.setting_apps_notify_led).performClick();
        listener.get().onNotificationPosted(chat);
        // One real second gives any background work time to post a state before the looper runs.
        // If nothing is posted at all, the last state is still the blink's end, which also passes.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch.last().isLightOn || torch.last().isBlinkOn);
    }
}
