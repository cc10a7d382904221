package com.daltarel.flashlight.ui.cleanup;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.utils.SpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanupActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The stars spin forever; with Robolectric's default synchronous vsync the looper would never idle.
        ShadowChoreographer.setPaused(true);
        // SpHelper caches its preferences across tests: forget the last cleanup time.
        SpHelper.getPrefs("DEFAULT_SP_FILE").getEditor().clear().commit();
    }

    /** Opens the screen as the lock screen does and lets the animation and the close delay run. */
    private CleanupActivity cleanup(int wrapperIndex) {
        // The wrapper index selects the background: index 2 is lock_wrapper_3.
        CleanupActivity activity = Robolectric.buildActivity(CleanupActivity.class,
                CleanupActivity.createIntentWithWrapperId(app, wrapperIndex)).setup().get();
        // The result comes after 6 s, the close 1240 ms after it.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);
        // Run as a separate step so the 1240 ms count from the result. In total that is 7240 ms of
        // looper time.
        ShadowLooper.idleMainLooper(1240, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void cleanupShowsFreedMemoryThenCleanedJustNow() {
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // One usage entry for this package lets the screen read usage stats. The other test adds
        // none and gets the permission toast.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(app.getPackageName()).build());

        CleanupActivity first = cleanup(2);
        // mBackground is read directly from the activity.
        assertEquals(R.drawable.lock_wrapper_3, shadowOf(first.mBackground.getDrawable()).getCreatedFromResId());
        assertTrue(first.isFinishing());
        // Nothing was freed, so the format shows 0.
        assertEquals(app.getString(R.string.locker_clean_success)
                        + String.format(app.getString(R.string.clean_result_format), 0)
                        + "\n" + app.getString(R.string.clean_just_happened),
                ShadowToast.getTextOfLatestToast());

        // The first cleanup saved its time, so an immediate second run only reports that it just
        // happened. setUp clears that time for each test.
        CleanupActivity second = cleanup(0);
        assertTrue(second.isFinishing());
        assertEquals(app.getString(R.string.clean_just_happened), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutUsageAccessThePermissionToastReplacesTheResult() {
        CleanupActivity activity = cleanup(0);
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.noti_clean_permission_content), ShadowToast.getTextOfLatestToast());
    }
}
