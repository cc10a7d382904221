package com.business.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.batmobi.chargelock.HttpRequest;
import com.business.newscene.R;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.common.SceneControllerImpl;
import com.business.scene.scenes.StatsReporter;
import com.business.scene.scenes.lock.ad.LockAdManager;
import com.business.scene.scenes.lock.lock.BatteryLevelMonitor;
import com.business.scene.scenes.lock.lock.ScreenStateMonitor;
import com.business.scene.scenes.lock.lock.TimeTickMonitor;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.Prefs;
import com.dorbetor.sdk.StrategyTestSupport;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.ConfigServer;

/** The lock screens' ad cards from a fresh start of the app, its strategy from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
// A phone's screen: the charge lock's card gets the height that the clock and the unlock hint
// leave, and Robolectric's default 320x470 screen leaves it none.
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LockAdCardTest {

    private static ConfigServer server;
    private static final Reports reports = new Reports();

    @BeforeClass
    public static void freshStart() throws Exception {
        // Process singletons of earlier tests, so that AppApplication's init binds them anew.
        StrategyTestSupport.setStatic(BroadcastRouter.class, "initialized", false);
        StrategyTestSupport.setStatic(BatteryLevelMonitor.class, "instance", null);
        StrategyTestSupport.setStatic(ScreenStateMonitor.class, "instance", null);
        StrategyTestSupport.setStatic(TimeTickMonitor.class, "instance", null);
        StrategyTestSupport.resetStrategySdk();
        server = ConfigServer.start(ConfigServer.DEFAULT_FILE, 60000);
        server.pointAppAtThis();
        SceneControllerImpl.getInstance().setScene(reports);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        SceneControllerImpl.getInstance().setScene(null);
    }

    @Test
    public void cardsLoadAndSwipeOpenOrAway() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 500 && "".equals(Prefs.get(app, "sdk_strategy_control_info", "")); i++) {
            idle();
        }
        Robolectric.buildService(BusinessService.class).create().startCommand(0, 1);
        HttpRequest.clearUploadedData();
        // The strategy's ad_show_first is 2: a lock shows its card from its second showing on.
        send(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        startedLock(app, 1);
        send(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        View container = swipeCard(startedLock(app, 1), "YOUR_CHARGE_LOCK_PLACEMENT_ID", 1);
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(HttpRequest.getUploadedData().contains(
                "YOUR_CHARGE_LOCK_PLACEMENT_ID_0|106|1|1|1||||YOUR_CHARGE_LOCK_PLACEMENT_ID||1||1||||||"));
        assertTrue(AdSwitchManager.getInstance().isAdClicked());

        send(app, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        send(app, new Intent(Intent.ACTION_SCREEN_OFF));
        startedLock(app, 2);
        send(app, new Intent(Intent.ACTION_SCREEN_OFF));
        // without a preloaded ad the lock loads its card itself
        LockAdManager.getInstance().clearScreenLockAd();
        container = swipeCard(startedLock(app, 2), "YOUR_SCREEN_LOCK_PLACEMENT_ID", -1);
        assertEquals(View.INVISIBLE, container.getVisibility());
        assertTrue(HttpRequest.getUploadedData().contains("|104|1|1|1||||||2||1"));
        // the load is no click, nor is swiping the card away
        assertEquals("[load screen_lock]", reports.toString());
    }

    /** The host's reports of ad loads and clicks. */
    private static class Reports extends ArrayList<String> implements StatsReporter {
        public void reportEvent(String scene, String extra) {
        }

        public void reportEventWithExtra(String scene, String source, String error) {
        }

        public void reportLoad(String scene, String source) {
            add("load " + scene);
        }

        public void reportShow(String scene, String source) {
        }

        public void reportClick(String scene, String source) {
            add("click " + scene);
        }
    }

    /**
     * Waits for the lock's card, checks its title and swipes it half its width (direction -1 left,
     * 1 right) through the lock's window, a frame between moves, then runs frames that draw the
     * window: Robolectric draws none itself, and the card settles in computeScroll.
     */
    private static View swipeCard(LockActivity lock, String title, int direction) throws Exception {
        View container = lock.findViewById(R.id.adLayoutContainer);
        for (int i = 0; i < 500 && container.getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        assertEquals(title, ((TextView) container.findViewById(R.id.adName)).getText().toString());
        View card = container.findViewById(R.id.AdViewContainer);
        assertTrue(card.isShown());
        int[] at = new int[2];
        card.getLocationInWindow(at);
        int x = at[0] + card.getWidth() / 2;
        int y = at[1] + 20;
        int dx = direction * card.getWidth() / 2;
        View window = card.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            frame(window, canvas);
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x + dx, y, 0));
        for (int i = 0; i < 60; i++) {
            frame(window, canvas);
        }
        return container;
    }

    /** One frame as on a device: pending layout passes, then drawing the window. */
    private static void frame(View window, Canvas canvas) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        window.draw(canvas);
    }

    private static void send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LockActivity startedLock(Application app, int lockType) {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(lockType, started.getIntExtra(LockActivity.LOCK_TYPE, 0));
        LockActivity activity = Robolectric.buildActivity(LockActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
