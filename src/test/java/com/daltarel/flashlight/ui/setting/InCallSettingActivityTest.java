package com.daltarel.flashlight.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.widget.SettingCheck;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class InCallSettingActivityTest {

    private static void click(InCallSettingActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchSavesItsStateAndAsksForOverlayPermission() {
        // Without overlay permission, turning the switch on also shows the request dialog.
        ShadowSettings.setCanDrawOverlays(false);
        InCallSettingActivity activity = Robolectric.buildActivity(InCallSettingActivity.class).setup().get();
        SettingCheck check = (SettingCheck) activity.findViewById(R.id.setting_check);
        assertFalse(check.isChecked());

        // The setting is saved and checked even though the permission is still missing.
        click(activity, R.id.setting_check);
        assertTrue(ProfileSettings.getInstance().isIncallScreen());
        assertTrue(check.isChecked());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The dialog's button opens the system overlay permission screen.
        dialog.findViewById(R.id.common_dialog_right).performClick();
        // The right button closes the dialog before opening the permission screen.
        assertFalse(dialog.isShowing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, started.getAction());

        // A second click turns it off again.
        click(activity, R.id.setting_check);
        assertFalse(ProfileSettings.getInstance().isIncallScreen());
        assertFalse(check.isChecked());
    }

    @Test
    public void withOverlayPermissionNoDialogShows() {
        // With the permission already held, turning it on shows no dialog.
        ShadowSettings.setCanDrawOverlays(true);
        InCallSettingActivity activity = Robolectric.buildActivity(InCallSettingActivity.class).setup().get();
        click(activity, R.id.setting_check);
        assertTrue(ProfileSettings.getInstance().isIncallScreen());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void styleRowShowsTheStoredStyleAndOpensThePreview() {
        // Mode 100 is shown as the rainbow style label.
        ProfileSettings.getInstance().setIncallScreenMode(100);
        InCallSettingActivity activity = Robolectric.buildActivity(InCallSettingActivity.class).setup().get();
        android.widget.TextView status = (android.widget.TextView) activity.findViewById(R.id.setting_item_status);
        assertEquals(activity.getString(R.string.led_incall_screen_style_rainbow), status.getText().toString());
        click(activity, R.id.incall_screen_led_mode);
        // The style row opens the preview screen.
        assertEquals(InCallPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
