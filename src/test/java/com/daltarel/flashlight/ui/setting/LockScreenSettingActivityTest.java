package com.daltarel.flashlight.ui.setting;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;

import com.business.scene.common.SceneControllerImpl;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.widget.SettingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockScreenSettingActivityTest {

    @Test
    public void switchHandsOnToTheSceneSwitches() {
        LockScreenSettingActivity activity = Robolectric.buildActivity(LockScreenSettingActivity.class).setup().get();
        SettingItem item = (SettingItem) activity.findViewById(R.id.setting_open_screen_lock);
        SceneControllerImpl scenes = SceneControllerImpl.getInstance();
        // Robolectric leaves the process name empty, so the app's main-process inits were skipped.
        Application app = RuntimeEnvironment.getApplication();
        // Marks this process as the main one before init runs.
        app.getApplicationInfo().processName = app.getPackageName();
        scenes.init(app, "", null);
        // The lock screen switch is on by default.
        assertTrue(item.isChecked());

        // Turning it off asks first, and applies 200 ms after the confirmation.
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Before confirmation, nothing has changed yet.
        assertTrue(ProfileSettings.getInstance().isFlashScreenLocker());
        dialog.findViewById(R.id.common_dialog_right).performClick();
        // 250 ms covers the 200 ms delay after confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertFalse(item.isChecked());
        assertFalse(ProfileSettings.getInstance().isFlashScreenLocker());
        // Turning it off also turns off both scene switches.
        assertFalse(scenes.isScreenLockEnabled());
        assertFalse(scenes.isChargeLockEnabled());

        // Turning it on applies at once.
        item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(item.isChecked());
        assertTrue(ProfileSettings.getInstance().isFlashScreenLocker());
        assertTrue(scenes.isScreenLockEnabled());
        assertTrue(scenes.isChargeLockEnabled());
    }

    @Test
    public void confirmedOffIsSavedAfterTheScreenCloses() {
        ActivityController<LockScreenSettingActivity> controller =
                Robolectric.buildActivity(LockScreenSettingActivity.class).setup();
        controller.get().findViewById(R.id.setting_open_screen_lock).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();
        // The screen is destroyed before the 200 ms delay runs.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The delayed save still applies after the screen is gone.
        assertFalse(ProfileSettings.getInstance().isFlashScreenLocker());
    }
}
