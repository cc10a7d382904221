package com.daltarel.flashlight.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InCallPreviewActivityTest {

    @Test
    public void pickingAStyleSavesItAndSwitchesThePreview() {
        InCallPreviewActivity activity = Robolectric.buildActivity(InCallPreviewActivity.class).setup().get();
        View rainbow = activity.findViewById(R.id.incall_preview_rainbow);
        View led = activity.findViewById(R.id.incall_preview_led);
        // The stored mode is 0 by default, which shows the LED preview with "neno" selected.
        assertEquals(View.GONE, rainbow.getVisibility());
        assertTrue(activity.findViewById(R.id.incall_preview_led_mode_neno).isSelected());

        activity.findViewById(R.id.incall_preview_led_rainbow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rainbow style is stored as 100, and "neno" as 0.
        assertEquals(100, ProfileSettings.getInstance().getIncallScreenMode());
        assertEquals(View.VISIBLE, rainbow.getVisibility());
        assertEquals(View.GONE, led.getVisibility());

        activity.findViewById(R.id.incall_preview_led_mode_neno).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ProfileSettings.getInstance().getIncallScreenMode());
        assertEquals(View.VISIBLE, led.getVisibility());
    }

    @Test
    public void storedRainbowStyleIsShownOnOpen() {
        // Stored before the activity is built, so it is read on open.
        ProfileSettings.getInstance().setIncallScreenMode(100);
        InCallPreviewActivity activity = Robolectric.buildActivity(InCallPreviewActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.incall_preview_rainbow).getVisibility());
        assertTrue(activity.findViewById(R.id.incall_preview_led_rainbow).isSelected());
    }
}
