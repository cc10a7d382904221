package com.daltarel.flashlight.wifi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiMonitor;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdActivity;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanConfig;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;
import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchFloatLayout;
import com.daltarel.commercialize.wifiscan.util.storage.SettingsStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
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

    private HttpServer proxy;

    /** The wifi scan singletons outlive a test's application; each test starts them anew. */
    private static void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{SettingsStore.class, WifiMonitor.class, WifiSwitchDetector.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        WifiScanManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        proxy.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        proxy.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    @After
    public void tearDown() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        proxy.stop(0);
    }

    private void connect(Application app) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                1, 0, true, NetworkInfo.State.CONNECTED);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, info));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectShowsOverlayThenTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("\"Cafe\"");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        WifiScanManager.getInstance().setWifiAlertEnabled(app, true);
        WifiScanManager.getInstance().setScanning(true);

        connect(app);
        connect(app);
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
        assertEquals(1, views.size());
        WifiSwitchFloatLayout overlay = (WifiSwitchFloatLayout) views.get(0);

        String[] results = {app.getString(R.string.wifi_switch_float_enjoy), app.getString(R.string.wifi_switch_float_has_risk),
                app.getString(R.string.wifi_switch_float_wifi_disconnected_tip),
                app.getString(R.string.wifi_scanning_result_desc_need_portal, "Cafe")};
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            String status = ((TextView) overlay.findViewById(R.id.wifiswitch_status)).getText().toString();
            Intent started = shadowOf(app).peekNextStartedActivity();
            if (started != null) {
                // a ready wifi ad takes the result's place
                assertEquals(WifiScanAdActivity.class.getName(), started.getComponent().getClassName());
                break;
            }
            if (java.util.Arrays.asList(results).contains(status)) {
                break;
            }
            assertTrue("no result, status " + status, System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void scansAtMostThreeTimesADayOnceTheUserTurnedItOn() {
        Application app = RuntimeEnvironment.getApplication();
        WifiScanConfig.setWifiSwitch(true);
        assertFalse(WifiScanConfig.shouldScan());

        WifiScanManager.getInstance().setWifiAlertEnabled(app, true);
        assertTrue(WifiScanConfig.shouldScan());
        WifiScanConfig.recordScan();
        assertEquals(1, WifiScanConfig.getScanTimesOfDay());
        assertFalse(WifiScanConfig.shouldScan());

        WifiScanConfig.setWifiSwitch(false);
        assertFalse(WifiScanConfig.shouldScan());
    }
}
