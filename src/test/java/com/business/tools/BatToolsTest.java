package com.business.tools;

import android.app.Application;

import com.batmobi.chargelock.HttpRequest;
import com.business.scene.util.Prefs;
import com.business.tools.ad.log.SpUtils;
import com.business.tools.impl.ToolsSdkFacade;
import com.dorbetor.sdk.StrategyCfg;
import com.dorbetor.sdk.StrategyError;
import com.dorbetor.sdk.StrategyTestSupport;
import com.dorbetor.sdk.StrategyTestSupport.Result;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import stubserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// A plain Application: the app's own start loads a strategy in the background, whose failure would throttle this test's loads.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class BatToolsTest {

    private ConfigServer server;

    @Before
    public void setUp() throws Exception {
        // Both statics are cleared before each test, so init builds a new sdk and facade instead
        // of reusing one from an earlier test.
        StrategyTestSupport.setStatic(BatTools.class, "sdk", null);
        StrategyTestSupport.setStatic(ToolsSdkFacade.class, "instance", null);
        StrategyTestSupport.resetStrategySdk();
        HttpRequest.clearUploadedData();
        // The server is started per test and stopped in tearDown, so stopping it mid-test cannot
        // affect the next test.
        server = ConfigServer.start(ConfigServer.DEFAULT_FILE, 60000);
        server.pointAppAtThis();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void strategyLoadedAfterInitIsStoredWhereLockUtilReadsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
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

        // The last upload is the tracked event. Its fields run uuid, extra, then the fourth, first
        // and second numbers: track(.., 5, 2, 3, ..) gives 3|5|2.
        BatTools.track("uuid", 5, 2, 3, "extra");
        List<String> uploaded = HttpRequest.getUploadedData();
        assertEquals("|77|1|uuid|extra|3|5|2||", uploaded.get(uploaded.size() - 1));
    }

    /**
     * Blocks until the Result callback has fired, so the stored body can be asserted right after
     * the call.
     */
    private static Result setStrategy(int... funIds) throws Exception {
        Result result = new Result();
        BatTools.setStrategy(new StrategyCfg("app_key", result).setFunIds(funIds));
        return result.await();
    }
}
