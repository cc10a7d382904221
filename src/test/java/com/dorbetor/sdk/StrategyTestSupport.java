package com.dorbetor.sdk;

import android.os.Looper;

import com.dorbetor.sdk.loader.StrategyLoader;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests that load a strategy: a listener that keeps the answer, waiting for it, and
 * resetting the SDK's static state between tests.
 */
public class StrategyTestSupport {

    /**
     * Either callback sets done, and each answer sets only one of body and error.
     */
    public static class Result implements StrategyListener {
        public JSONObject body;
        public StrategyError error;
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

        /** Runs the main looper until the answer came, or fails after 10 s. */
        public Result await() throws InterruptedException {
            long end = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < end) {
                // Idling the main looper lets answers posted there arrive. It is polled every 10
                // ms for up to 10 s.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    /** No SDK instance, no cached config and no recent failure. */
    public static void resetStrategySdk() throws Exception {
        // These names must match the private static fields; renaming one makes this throw
        // NoSuchFieldException.
        setStatic(StrategySdk.class, "instance", null);
        // A zero failure time keeps the throttle that follows a failed load from blocking the next
        // test.
        setStatic(StrategyLoader.class, "lastFailureTime", 0L);
        // The map is cleared in place, so the loader keeps the same object.
        Field cache = StrategyLoader.class.getDeclaredField("cache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    public static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        // The target is null because the fields are static.
        f.set(null, value);
    }
}
