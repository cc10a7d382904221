package com.business.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.business.newscene.R;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.DefaultRouteTable;
import com.business.scene.scenes.lock.ChargeLockFragment;
import com.business.scene.scenes.lock.LockScreenFragment;
import com.business.scene.scenes.lock.lock.BatteryLevelMonitor;
import com.business.scene.scenes.lock.lock.ScreenStateMonitor;
import com.business.scene.scenes.lock.lock.TimeTickMonitor;
import com.business.scene.util.DensityUtils;
import com.business.scene.util.Prefs;
import com.daltarel.flashlight.ui.cleanup.CleanupActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LockScreensTest {

    /**
     * Both locks are switched on in the strategy; services 10 and 8 match the fun ids stored
     * below.
     */
    private static final String STRATEGY = "{\"service_10\":{\"configs\":[{\"switchstatus\":\"1\",\"showappicon\":\"1\"}]},"
            + "\"service_8\":{\"configs\":[{\"switchstatus\":\"1\",\"showappicon\":\"1\"}]}}";

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The router and the monitors are process singletons bound to the previous test's context.
        setStatic(BroadcastRouter.class, "initialized", false);
        setStatic(BatteryLevelMonitor.class, "instance", null);
        setStatic(ScreenStateMonitor.class, "instance", null);
        setStatic(TimeTickMonitor.class, "instance", null);
        // Rebinds the router to this test's application after the reset above.
        BroadcastRouter.init(app, new DefaultRouteTable());
        DensityUtils.init(app);
        Prefs.put(app, "sdk_strategy_control_info", STRATEGY);
        Prefs.put(app, "sp_key_fun_id_charge_lock", 10);
        Prefs.put(app, "sp_key_fun_id_screen_lock", 8);
        // Each test sets the lock switches after this, so the service must read them when a
        // broadcast arrives, not at start.
        Robolectric.buildService(BusinessService.class).create().startCommand(0, 1);
        // Drops anything started during setup, so each test's first getNextStartedActivity is its
        // own.
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void powerConnectedWhileScreenOffShowsChargeLockWithBatteryLevel() {
        switches(true, false);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        // With the charge lock switched on alone, a screen-off starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Level 57 while discharging; the charge lock started next is expected to show it as
        // "57%".
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));

        LockActivity activity = startedLock(1);
        assertTrue(fragmentOf(activity) instanceof ChargeLockFragment);
        assertTrue(showsText(activity.getWindow().getDecorView(), "57%"));
    }

    @Test
    public void screenOffShowsLockScreenAndSlidingUnlocks() {
        switches(false, true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));

        LockActivity activity = startedLock(2);
        assertTrue(fragmentOf(activity) instanceof LockScreenFragment);
        View layout = activity.findViewById(R.id.mChargeLayout);
        // A fifth of the width does not unlock, two thirds does. For example, a width of 1000
        // slides to 210, then to 676.
        int y = layout.getHeight() / 2;
        slide(layout, 10, 10 + layout.getWidth() / 5, y);
        assertFalse(activity.isFinishing());
        slide(layout, 10, 10 + layout.getWidth() * 2 / 3, y);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void waveBallOpensTheCleanupOnTheShownWallpaper() {
        switches(false, true);
        // The wallpaper id stored here should reach the cleanup screen as its wrapperId extra.
        Prefs.put(app, "lastWrapperId", 2);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        LockActivity activity = startedLock(2);
        activity.findViewById(R.id.wave_view).performClick();

        Intent cleanup = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanupActivity.class.getName(), cleanup.getComponent().getClassName());
        assertEquals(2, cleanup.getIntExtra("wrapperId", -1));
    }

    @Test
    public void turnOffInTheDialogTurnsThatLockOff() {
        switches(false, true);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        LockActivity screenLock = startedLock(2);
        screenLock.findViewById(R.id.screenLockSetting).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.turnOffLock).performClick();
        confirmLatestDialog();
        assertTrue(screenLock.isFinishing());
        assertFalse((Boolean) Prefs.get(app, "sp_key_switch_screen_lock", true));
        // With the switch off, the next screen-off starts nothing.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertNull(shadowOf(app).getNextStartedActivity());

        // The dialog turned only the screen lock off, so the charge lock is switched on through
        // the prefs for the second half.
        Prefs.put(app, "sp_key_switch_charge_lock", true);
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        LockActivity chargeLock = startedLock(1);
        chargeLock.findViewById(R.id.setting).performClick();
        chargeLock.findViewById(R.id.turn_off_button).performClick();
        confirmLatestDialog();
        assertTrue(chargeLock.isFinishing());
        assertFalse((Boolean) Prefs.get(app, "sp_key_switch_charge_lock", true));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void switches(boolean chargeLock, boolean screenLock) {
        Prefs.put(app, "sp_key_switch_charge_lock", chargeLock);
        Prefs.put(app, "sp_key_switch_screen_lock", screenLock);
    }

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LockActivity startedLock(int lockType) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(lockType, started.getIntExtra(LockActivity.LOCK_TYPE, 0));
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment fragmentOf(LockActivity activity) {
        // The lock's fragment sits in view_content; its type tells which lock is shown.
        return activity.getFragmentManager().findFragmentById(R.id.view_content);
    }

    private static void confirmLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void slide(View view, int fromX, int toX, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        // A move to the midpoint, then one to the target, 50 ms apart, like a short drag.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsText(View view, String text) {
        // contentEquals compares the characters whatever the CharSequence type, and a match counts
        // only while the view is shown.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on cls itself; a wrong name throws
        // NoSuchFieldException.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
