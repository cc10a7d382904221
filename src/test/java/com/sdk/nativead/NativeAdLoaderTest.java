package com.sdk.nativead;

import android.app.Application;
import android.os.Looper;

import com.batmobi.BatNativeAd;
import com.facebook.ads.NativeAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import stubserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NativeAdLoaderTest {

    /**
     * p1 lists applovin, fb (placement fb_p1) and bat in that order. p2 lists only fb, with an
     * empty placement id.
     */
    private static final String PRIORITIES = "{\"priorities\":{"
            + "\"p1\":[{\"sdk_name\":\"applovin_sdk\",\"third_pid\":\"x\",\"sid\":\"1\"},"
            + "{\"sdk_name\":\"fb_sdk\",\"third_pid\":\"fb_p1\",\"sid\":\"2\"},"
            + "{\"sdk_name\":\"bat_sdk\",\"third_pid\":\"\",\"sid\":\"3\"}],"
            + "\"p2\":[{\"sdk_name\":\"fb_sdk\",\"third_pid\":\"\",\"sid\":\"4\"}]}}";

    private ConfigServer server;
    private File file;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Served by ConfigServer from a temp file, which tearDown deletes.
        file = File.createTempFile("priorities", ".json");
        Files.write(file.toPath(), PRIORITIES.getBytes("UTF-8"));
        server = ConfigServer.start(file, 60000);
        server.pointAppAtThis();
    }

    @After
    public void tearDown() {
        server.stop();
        file.delete();
        System.clearProperty("sdk.server.url");
    }

    @Test
    public void fallsBackToBatmobiThenFollowsTheFetchedOrder() throws Exception {
        // No priorities are stored yet, so this first load falls back to Batmobi while the fetched
        // order is saved.
        Result first = load("p1");
        assertTrue(first.loader.getAdObject() instanceof BatNativeAd);

        // Waits until the fetched priorities are in the sdk_priority prefs. The request count
        // shows the fetch ran exactly once.
        waitForStoredPriorities("p1");
        Result second = load("p1");

        // applovin_sdk is no registered source and is skipped; fb_sdk comes before bat_sdk
        assertEquals("fb_p1", ((NativeAd) second.loader.getAdObject()).getPlacementId());
    }

    @Test
    public void reportsEveryErrorWhenNoSourceLoads() throws Exception {
        // This load only starts the priority fetch; its own result is not checked.
        load("p2");
        waitForStoredPriorities("p2");

        Result result = load("p2");

        // With only an fb entry that has no placement id, no ad loads, and the message begins with
        // the fb error.
        assertNull(result.loader.getAdObject());
        assertTrue(result.error, result.error.startsWith("fb errorMsg:"));
        assertTrue(result.error, result.error.endsWith(" no ads"));
    }

    private static class Result implements NativeAdListener {
        NativeAdLoader loader;
        String error;
        boolean done;

        @Override
        public void onAdLoaded(AdHolder holder) {
            done = true;
        }

        @Override
        public void onAdFailed(AdHolder holder, String message) {
            error = message;
            done = true;
        }

        @Override
        public void onAdClicked(AdHolder holder) {
        }

        @Override
        public void onAdImpression(AdHolder holder) {
        }
    }

    /**
     * onAdLoaded keeps nothing, so the ad is read back from the loader. Waits up to 10 s, idling
     * the main looper every 10 ms.
     */
    private Result load(String placementId) throws Exception {
        Result result = new Result();
        result.loader = new NativeAdLoader(app, placementId).setListener(result);
        result.loader.load();
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private void waitForStoredPriorities(String placementId) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Mode 0 is MODE_PRIVATE.
        while (!app.getSharedPreferences("sdk_priority", 0).contains(placementId) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(1, server.getRequestCount("/priority"));
    }
}
