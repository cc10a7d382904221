package com.business.tools;

import android.app.Application;
import android.os.Looper;

import com.batmobi.chargelock.HttpRequest;
import com.business.scene.util.Prefs;
import com.business.tools.ad.log.SpUtils;
import com.business.tools.impl.ToolsSdkFacade;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyListener;
import com.dorbetor.sdk.StrategySdk;
import com.dorbetor.sdk.loader.StrategyLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import stubserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BatToolsTest {

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        setStatic(BatTools.class, "sdk", null);
        setStatic(ToolsSdkFacade.class, "instance", null);
        setStatic(StrategySdk.class, "instance", null);
        setStatic(StrategyLoader.class, "lastFailureTime", 0L);
        ((Map<?, ?>) getStatic(StrategyLoader.class, "cache")).clear();
        HttpRequest.clearUploadedData();
        server = ConfigServer.start(ConfigServer.DEFAULT_FILE, 60000);
        server.pointAppAtThis();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("dorbetor.strategy.url");
    }

    @Test
    public void strategyLoadedAfterInitIsStoredWhereLockUtilReadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android names the main process after the package when the manifest names none;
        // Robolectric leaves the name empty.
        app.getApplicationInfo().processName = app.getPackageName();
        BatTools.init(app, "app_key", new ToolsBuild.Builder().appsFlyerKey("af_key").build());
        assertEquals("app_key", SpUtils.loadValue(app, "sp_key_app_key", ""));

        Result ok = setStrategy(10, 8);
        assertTrue(ok.body.has("service_10"));
        JSONObject stored = new JSONObject(Prefs.get(app, "sdk_strategy_control_info", ""));
        assertEquals("charge_lock_ad", stored.getJSONObject("service_10").getJSONArray("configs")
                .getJSONObject(0).getString("ad_id"));

        // a failed load reaches the caller and leaves the stored body as it was
        server.stop();
        assertEquals(StrategyError.SERVER_ERROR, setStrategy(23).error);
        assertEquals(stored.toString(), Prefs.get(app, "sdk_strategy_control_info", ""));

        BatTools.track("uuid", 5, 2, 3, "extra");
        List<String> uploaded = HttpRequest.getUploadedData();
        assertEquals("|77|1|uuid|extra|3|5|2||", uploaded.get(uploaded.size() - 1));
    }

    private static class Result implements StrategyListener {
        JSONObject body;
        StrategyError error;
        boolean done;

        @Override
        public void onStrategySuccess(JSONObject b) {
            body = b;
            done = true;
        }

        @Override
        public void onStrategyError(StrategyError e) {
            error = e;
            done = true;
        }
    }

    private static Result setStrategy(int... funIds) throws Exception {
        Result result = new Result();
        BatTools.setStrategy(new StrategyCfg("app_key", result).setFunIds(funIds));
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer", result.done);
        return result;
    }

    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
