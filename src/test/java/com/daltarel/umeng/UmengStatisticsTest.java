package com.daltarel.umeng;

import android.preference.PreferenceManager;

import com.daltarel.statistics.StatisticsReporter;
import com.ox.component.service.ScheduleJobService;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UmengStatisticsTest {

    @Before
    public void setUp() {
        MobclickAgent.clear();
    }

    /** StatisticsReporter keeps the country of its first use; start it again with the given one. */
    private static void country(String code) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("StatisticsCountry", code).commit();
        // initialized is a private static flag, hence the null target; clearing it makes the next
        // report read the country just stored.
        Field initialized = StatisticsReporter.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
    }

    /** The events whose id starts with the prefix, oldest first. */
    private static List<MobclickAgent.Event> events(String prefix) {
        List<MobclickAgent.Event> found = new ArrayList<MobclickAgent.Event>();
        for (MobclickAgent.Event event : MobclickAgent.getEvents()) {
            // Events without an id are skipped rather than failing on startsWith.
            if (event.id != null && event.id.startsWith(prefix)) {
                found.add(event);
            }
        }
        return found;
    }

    private static String ids(List<MobclickAgent.Event> events) {
        List<String> ids = new ArrayList<String>();
        for (MobclickAgent.Event event : events) {
            ids.add(event.id);
        }
        // List.toString gives "[a, b, c]", the form the asserts compare against.
        return ids.toString();
    }

    @Test
    public void reportsGetCountryCopyForListedCountries() throws Exception {
        country("US");
        UmengStatistics.reportFun("flash", "open");
        // KR has its own id in CountryCodes, but not in the US-only set of UmengStatistics.
        country("KR");
        UmengStatistics.reportFun("flash", "close");
        UmengStatistics.reportBuyUserSource("store", "organic");

        List<MobclickAgent.Event> events = events("fun_");
        // Each report records a copy with a country suffix, then the plain id. Under KR, fun_flash
        // gets _OTHER, but fun_buyuser keeps _KR.
        assertEquals("[fun_flash_US, fun_flash, fun_flash_OTHER, fun_flash, fun_buyuser_KR, fun_buyuser]", ids(events));
        // Index 0 is fun_flash_US, 1 its plain copy carrying the country, and 4 is fun_buyuser_KR.
        assertEquals("open", events.get(0).params.get("state"));
        assertEquals("US", events.get(1).params.get("country"));
        assertEquals("organic", events.get(4).params.get("type"));
    }

    @Test
    public void appRegistersDailyOfflineReport() {
        Robolectric.buildService(ScheduleJobService.class).create().startCommand(0, 1);

        String ids = ids(events("offline_"));
        // The trailing comma matches the whole id, not a longer one with the same start, and so
        // needs another matching event after it.
        assertTrue(ids, ids.contains("offline_call,"));
        assertTrue(ids, ids.contains("offline_led_mode,"));
    }
}
