package com.daltarel.flashlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.setting.AboutActivity;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;
import com.daltarel.flashlight.ui.setting.LockScreenSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * getNextStartedActivity consumes the intent it returns, so each call sees only the activity
     * its own click started. If nothing was started, the null intent throws.
     */
    private static String clickAndGetStarted(SettingsActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started.getComponent().getClassName();
    }

    @Test
    public void rowsOpenTheirScreens() {
        // Precondition: the settings screen has not been shown yet in this test.
        assertFalse(ProfileSettings.getInstance().isHadShowSettings());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Opening the screen clears the main screen's red dot.
        assertTrue(ProfileSettings.getInstance().isHadShowSettings());

        assertEquals(InCallSettingActivity.class.getName(), clickAndGetStarted(activity, R.id.setting_incall_screen));
        assertEquals(LockScreenSettingActivity.class.getName(), clickAndGetStarted(activity, R.id.setting_lock_screen));
        assertEquals(AboutActivity.class.getName(), clickAndGetStarted(activity, R.id.setting_about));

        // This row starts no activity. It shows a confirmation fragment tagged
        // "notification_confirm".
        activity.findViewById(R.id.setting_apps_notify_led).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("notification_confirm"));
    }

    @Test
    public void switchRowsSaveTheirSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ProfileSettings settings = ProfileSettings.getInstance();
        // The call LED is off by default, and the notification setting is on by default.
        assertFalse(settings.isCallLedEnabled());
        activity.findViewById(R.id.setting_call_led).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isCallLedEnabled());

        assertTrue(settings.isNotificationEnabled());
        // Checked without running the looper, so this click saves at once.
        activity.findViewById(R.id.setting_notification).performClick();
        assertFalse(settings.isNotificationEnabled());
    }
}
