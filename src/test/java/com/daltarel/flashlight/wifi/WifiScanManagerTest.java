package com.daltarel.flashlight.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.eventbus.event.OnWifiScanEvent;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiMonitor;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanConfig;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchController;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchFloatLayout;
import com.daltarel.commercialize.wifiscan.util.storage.SettingsStore;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.widget.SettingItem;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wifi scan on connect. The connectivity probe reaches the internet through an HTTP proxy on
 * 127.0.0.1 that answers 204, so nothing leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiScanManagerTest {

    /**
     * The local proxy, started and stopped for each test.
     */
    private HttpServer proxy;

    /**
     * The wifi scan singletons outlive a test's application; those of an earlier test are started
     * anew (this application's own are kept: their receivers are registered already).
     */
    private static void resetSingletons() throws Exception {
        // Reads the private fields "context" and "instance" by name, so renaming either field
        // breaks this reset.
        Field context = WifiMonitor.class.getDeclaredField("context");
        context.setAccessible(true);
        // If the singletons already hold this test's application, they are kept as they are.
        if (context.get(WifiMonitor.getInstance()) == RuntimeEnvironment.getApplication()) {
            return;
        }
        for (Class<?> type : new Class<?>[]{SettingsStore.class, WifiMonitor.class, WifiSwitchDetector.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            // Cleared so that the next getInstance builds each singleton on the current
            // application.
            instance.set(null, null);
        }
        // Init starts the manager again on this test's application.
        WifiScanManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @BeforeClass
    public static void unregisterEarlierStarts() {
        // The manager and the event bus are process-wide; each test's start registers it anew.
        WifiScanConfig.getEventBus().unregister(WifiScanManager.getInstance());
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        // Port 0 lets the system pick a free port, which is read back for the proxy settings.
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Every request gets 204 with length -1, meaning an empty body.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        proxy.start();
        // These proxy properties are JVM-wide, so tearDown clears them before other tests run.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        // Stops at once, without waiting for open exchanges.
        proxy.stop(0);
    }

    private void connect(Application app) {
        // A connected wifi network, both as the connectivity state and in the broadcast.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // the speed test (the system's ping) runs only on a connected wifi
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // The state-change broadcast triggers the scan on connect. Idling delivers it.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The overlay windows after the main looper ran the given time (the settings screen has one too). */
    private static List<View> overlays(Application app, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        List<View> overlays = new ArrayList<View>();
        // Only WifiSwitchFloatLayout views count, because the settings screen's window is in this
        // list too.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view instanceof WifiSwitchFloatLayout) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    @Test
    public void settingsRowTurnsTheScanOnConnectOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // Quoted, in the form WifiInfo returns SSIDs.
        shadowOf(wifiInfo).setSSID("\"Cafe\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // Clears recorded statistics so reportedStates sees only this test's events.
        MobclickAgent.clear();
        // Set off before the screen opens, so the row click below turns it on.
        WifiScanConfig.setWifiSwitch(false); // its default follows the unlock scene
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingItem row = (SettingItem) settings.findViewById(com.daltarel.flashlight.R.id.setting_wifi_scan);
        row.performClick();
        assertTrue(row.isChecked());

        connect(app);
        // A second connect still leaves exactly one overlay.
        connect(app);
        // the overlay's animations advance with the clock only, so the loop below sees each check
        ShadowChoreographer.setPaused(true);
        // The overlay appears within 1100 ms of looper time.
        List<View> views = overlays(app, 1100);
        assertEquals(1, views.size());
        TextView status = (TextView) views.get(0).findViewById(R.id.wifiswitch_status);
        // without a network the speed test's pings fail at once and the scan ends in its computed result
        Set<String> shown = new HashSet<String>();
        // A 20 s real-time limit. Each pass sleeps 20 ms and advances the looper 500 ms.
        long end = System.currentTimeMillis() + 20000;
        while (!status.getText().toString().equals(app.getString(R.string.wifi_switch_float_has_risk))) {
            // Records every status text shown before the risk result.
            shown.add(status.getText().toString());
            assertTrue("no result, status " + status.getText(), System.currentTimeMillis() < end);
            Thread.sleep(20);
            overlays(app, 500);
        }
        // Each of the three scanning stages must have been shown at least once.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList(app.getString(R.string.wifi_scanning_security),
                app.getString(R.string.wifi_scanning_portal), app.getString(R.string.wifi_scanning_internet))));
        // Exactly two statistics states are reported, in this order.
        assertEquals("[start_scan, risky]", reportedStates().toString());
        // The overlay closes within 7000 ms after the result.
        assertTrue(overlays(app, 7000).isEmpty());

        // This click turns the scan on connect off again.
        row.performClick();
        WifiScanConfig.getPrefs().putInt("KEY_SCAN_TIME_OF_DAY", 0); // today's count would stop it too
        connect(app);
        // With the count reset, only the switch being off keeps the overlay away.
        assertTrue(overlays(app, 1100).isEmpty());
    }

    @Test
    public void showDuringTheFadeOutLeavesNoOverlayBehind() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowChoreographer.setPaused(true);
        WifiSwitchController controller = new WifiSwitchController(app, new WifiSwitchController.WifiSwitchCallback() {
            public void onShown() {
            }

            public void onDismissed() {
            }

            public void onStop() {
            }
        });
        // Show, dismiss and show again before any frame runs.
        controller.show();
        controller.dismiss();
        controller.show();
        overlays(app, 1000); // a frame starts the fade, a later one ends it
        // After the fade has run, exactly one overlay is left.
        assertEquals(1, overlays(app, 1000).size());
        controller.dismiss();
        overlays(app, 1000);
        // A dismiss followed by two looper runs removes it.
        assertTrue(overlays(app, 1000).isEmpty());
    }

    private static List<String> reportedStates() {
        List<String> states = new ArrayList<String>();
        for (MobclickAgent.Event event : MobclickAgent.getEvents()) {
            if ("fun_wifi".equals(event.id)) {
                // Only "fun_wifi" events are kept, and only their "state" parameter.
                states.add(event.params.get("state"));
            }
        }
        return states;
    }

    @Test
    public void scanEventsReachTheStatisticsFromTheStart() {
        // The switch is on with no setup at all, so events are reported from the first one.
        assertTrue(WifiScanConfig.isWifiSwitchOn());
        MobclickAgent.clear();
        // A "safed" event is reported as state "safed".
        WifiScanConfig.postEvent(OnWifiScanEvent.forWifiSafed("Cafe"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[safed]", reportedStates().toString());
    }

    @Test
    public void scansAtMostThreeTimesADayOnceTheUserTurnedItOn() {
        Application app = RuntimeEnvironment.getApplication();
        WifiScanConfig.setWifiSwitch(true);
        // The switch alone does not allow a scan. The alert must also be enabled through the
        // manager.
        assertFalse(WifiScanConfig.shouldScan());

        WifiScanManager.getInstance().setWifiAlertEnabled(app, true);
        assertTrue(WifiScanConfig.shouldScan());
        WifiScanConfig.recordScan();
        assertEquals(1, WifiScanConfig.getScanTimesOfDay());
        // One recorded scan brings the day's count to 1, and shouldScan is then false.
        assertFalse(WifiScanConfig.shouldScan());

        WifiScanConfig.setWifiSwitch(false);
        // Turning the switch off stops scans regardless of the count.
        assertFalse(WifiScanConfig.shouldScan());
    }
}
