package com.business.scene.scenes.lock;

import android.app.Application;

import com.business.scene.bean.ChargeLockSceneCase;
import com.business.scene.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class LockUtilTest {

    /**
     * Charge lock (service 10): one showing a day, ads from the second showing on, one minute
     * apart, two at most.
     */
    private static final String STRATEGY = "{\"service_10\":{\"configs\":[{\"switchstatus\":\"1\","
            + "\"dailydisplaylimit\":1,\"ad_switch\":\"1\",\"ad_show_first\":2,\"ad_interval\":1,\"ad_max\":2}]}}";

    @Test
    public void chargeLockAdFollowsTheStrategyLimits() {
        Application app = RuntimeEnvironment.getApplication();
        Prefs.put(app, "sdk_strategy_control_info", STRATEGY);
        ChargeLockSceneCase limits = ChargeLockSceneCase.fromJson(LockUtil.getLocalStrategy(app, 10));

        // ad_show_first 2: no ad on the first showing
        assertFalse(LockUtil.canShowChargeLockAd(app, limits));
        // Type 1 records a charge lock showing, which meets ad_show_first.
        LockUtil.recordLockShown(app, 1);
        assertTrue(LockUtil.canShowChargeLockAd(app, limits));

        // ad_interval 1 minute since the last ad
        Prefs.put(app, "show_chargelock_ad_time", System.currentTimeMillis());
        assertFalse(LockUtil.canShowChargeLockAd(app, limits));
        // Two minutes back clears the one-minute interval.
        Prefs.put(app, "show_chargelock_ad_time", System.currentTimeMillis() - 2 * 60 * 1000L);
        assertTrue(LockUtil.canShowChargeLockAd(app, limits));

        // ad_max 2; callers write the ad time after each recordAdShown
        LockUtil.recordAdShown(app, 1);
        Prefs.put(app, "show_chargelock_ad_time", System.currentTimeMillis());
        LockUtil.recordAdShown(app, 1);
        assertFalse(LockUtil.canShowChargeLockAd(app, limits));
    }

    @Test
    public void adMaxCountsOnlyTodaysAds() {
        Application app = RuntimeEnvironment.getApplication();
        Prefs.put(app, "sdk_strategy_control_info", STRATEGY);
        ChargeLockSceneCase limits = ChargeLockSceneCase.fromJson(LockUtil.getLocalStrategy(app, 10));
        LockUtil.recordLockShown(app, 1);
        LockUtil.recordAdShown(app, 1);
        LockUtil.recordAdShown(app, 1);
        // An ad time a day back makes the two recorded ads yesterday's, so ad_max no longer
        // blocks.
        Prefs.put(app, "show_chargelock_ad_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        LockUtil.recordLockShown(app, 1);
        assertTrue(LockUtil.canShowChargeLockAd(app, limits));
    }

    @Test
    public void dailyLimitCountsOnlyTodaysShowings() {
        Application app = RuntimeEnvironment.getApplication();
        Prefs.put(app, "sdk_strategy_control_info", STRATEGY);
        int dailyLimit = ChargeLockSceneCase.fromJson(LockUtil.getLocalStrategy(app, 10)).getDailyDisplayLimit();

        assertFalse(LockUtil.isChargeLockCountReached(app, dailyLimit));
        LockUtil.recordLockShown(app, 1);
        assertTrue(LockUtil.isChargeLockCountReached(app, dailyLimit));
        // A showing time a day back means the one recorded showing no longer counts toward the
        // limit of 1.
        Prefs.put(app, "charge_lock_time", System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        assertFalse(LockUtil.isChargeLockCountReached(app, dailyLimit));
    }
}
