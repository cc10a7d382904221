package com.dorbetor.sdk;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.dorbetor.base.util.PrefsHelper;
import com.dorbetor.base.util.StampedValue;
import com.dorbetor.sdk.StrategyTestSupport.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import stubserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategySdkTest {

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        // Instance, cache and last failure time are static and would otherwise carry over between
        // tests.
        StrategyTestSupport.resetStrategySdk();
        server = ConfigServer.start(ConfigServer.DEFAULT_FILE, 60000);
        server.pointAppAtThis();
    }

    @After
    public void tearDown() {
        server.stop();
        // Cleared after the server stops so that the address does not reach later tests.
        System.clearProperty("sdk.server.url");
    }

    @Test
    public void deliversServerConfigThenCacheThenThrottlesAfterFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StrategySdk sdk = StrategySdk.getInstance(app);

        Result first = load(sdk, 8, 23);
        JSONObject body = first.body;
        assertEquals("1", body.getJSONObject("service_23").getJSONArray("configs").getJSONObject(0).getString("real_com_name"));
        // One request served both ids 8 and 23. Id 10 was not asked for, so it is absent.
        assertTrue(body.has("service_8"));
        assertFalse(body.has("service_10"));
        assertEquals(1, server.getRequestCount("/config"));

        // The same ids again come from the cache, so the request count stays 1.
        Result cached = load(sdk, 8, 23);
        assertEquals(body.toString(), cached.body.toString());
        assertEquals(1, server.getRequestCount("/config"));

        server.stop();
        // Id 10 is not cached and the server is down, so this load fails at the server.
        assertEquals(StrategyError.SERVER_ERROR, load(sdk, 10).error);
        // Retried at once after that failure, the load is refused before any request.
        assertEquals(StrategyError.FREQUENCY_ERROR, load(sdk, 10).error);
    }

    @Test
    public void refetchesWhenTheCachedCopyIsOlderThanFourHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Built like the config load() sends, with an empty source, so that it names the same
        // cached entry.
        String key = new StrategyCfg("app_key", null).setFunIds(23).setUtmSource("").getKey();
        // Five hours is 18,000,000 ms, past the four-hour limit of 14,400,000 ms.
        long fiveHoursAgo = System.currentTimeMillis() - 5 * 60 * 60 * 1000L;
        // The cached body has no service_23, so finding it below proves a fresh fetch.
        PrefsHelper.putRequestDataValue(app, key, new StampedValue(fiveHoursAgo, "{\"success\":true,\"status\":200,\"body\":{}}").toString());

        Result result = load(StrategySdk.getInstance(app), 23);

        assertTrue(result.body.has("service_23"));
        assertEquals(1, server.getRequestCount("/config"));
    }

    @Test
    public void installReferrerSetsTheSourceAndDropsTheCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrefsHelper.putRequestDataValue(app, "old", "data");

        // The referrer is URL-encoded and decodes to utm_source=abc&utm_medium=x.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_source%3Dabc%26utm_medium%3Dx"));
        // The receiver runs only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("abc", StrategySdk.getInstance(app).getUtmSource());
        assertFalse(PrefsHelper.getRequestDataPrefs(app).contains("old"));
    }

    @Test
    public void installReferrerWithTheSourceLastSetsIt() {
        Application app = RuntimeEnvironment.getApplication();

        // Here the source comes after utm_medium, so reading it must not depend on its position.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "utm_medium%3Dx%26utm_source%3Dabc"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("abc", StrategySdk.getInstance(app).getUtmSource());
    }

    private static Result load(StrategySdk sdk, int... funIds) throws Exception {
        Result result = new Result();
        sdk.loadStrategyCfg(new StrategyCfg("app_key", result).setFunIds(funIds));
        return result.await();
    }
}
