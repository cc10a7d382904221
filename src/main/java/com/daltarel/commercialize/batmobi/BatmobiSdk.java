package com.daltarel.commercialize.batmobi;

import android.app.Application;
import android.text.TextUtils;

import com.business.scene.BusinessBuild;
import com.business.scene.common.SceneControllerImpl;
import com.daltarel.commercialize.ad.admob.AdMobUtils;
import com.daltarel.commercialize.batmobi.dilute.ScreenStatusBroadcastReceiver;
import com.daltarel.commercialize.batmobi.strategy.StrategyManager;
import com.dorbetor.base.util.PrefsHelper;
import com.dorbetor.sdk.StrategySdk;
import com.ox.component.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's door to its ads: the placements, the strategy config, the unlock ad and the
 * lock-screen scene switches.
 */
public final class BatmobiSdk {
    /** The strategy services of the lock scenes; the scene library stores them as its fun ids. */
    public static final int CHARGE_LOCK_FUN_ID = 10;
    public static final int SCREEN_LOCK_FUN_ID = 8;

    /**
     * A five-null config stands until init, so getConfig is never null. Its empty placements and
     * test list make the unlock ad and isTestUser do nothing.
     */
    private static Config config = new Config(null, null, null, null, null);

    private BatmobiSdk() {
    }

    /**
     * Call in the main process once AppContextHolder holds the context: starts the lock-screen
     * scenes, fetches the strategy services of the config and watches the screen for the unlock ad.
     */
    public static void init(Application app, String appKey, Config config) {
        // Stored before anything below starts, so any of it that reads getConfig sees the new
        // placements.
        BatmobiSdk.config = config;
        BusinessBuild build = new BusinessBuild.Builder().create();
        build.getBusinessConfig().setPriority(CHARGE_LOCK_FUN_ID);
        build.getBusinessConfig().setDelay(SCREEN_LOCK_FUN_ID);
        build.getBusinessConfig().setTitle(config.chargeLockAdId);
        build.getBusinessConfig().setSubtitle(config.screenLockAdId);
        SceneControllerImpl.getInstance().init(app, appKey, build);
        // Example: serviceId "15", wifiAdUnitId "wifi" and moreServiceIds 23 fetch services 15 and
        // 23.
        StrategyManager.getInstance().load(app, appKey, config.getStrategyServiceIds());
        ScreenStatusBroadcastReceiver.register(app);
    }

    public static Config getConfig() {
        return config;
    }

    /** A device whose AdMob test-device hash the config lists. */
    public static boolean isTestUser() {
        // With no test devices the Android id hash is never computed.
        return !config.testDevices.isEmpty() && config.testDevices.contains(AdMobUtils.getAndroidIdHash());
    }

    /** When StrategySdk first ran on this install; 0 before. */
    public static long getFirstLaunchTime() {
        return PrefsHelper.getCommonPrefs(AppContextHolder.getContext()).getLong("sp_key_install_time", 0L);
    }

    public static String getUtmSource() {
        return StrategySdk.getInstance(AppContextHolder.getContext()).getUtmSource();
    }

    public static boolean isUnlockEnabled() {
        return SceneControllerImpl.getInstance().isUnlockEnabled();
    }

    public static void setChargeLockSceneSwitch(boolean enable) {
        SceneControllerImpl.getInstance().setChargeLockEnabled(enable);
    }

    public static void setScreenLockSceneSwitch(boolean enable) {
        SceneControllerImpl.getInstance().setScreenLockEnabled(enable);
    }

    /**
     * The app's placements: serviceId is the gift-box ad's strategy service (and its unit id until
     * the service names one), defaultAdId its placement and the unlock ad's, wifiAdUnitId the
     * wifi-scan ad's service, chargeLockAdId and screenLockAdId the placements of the lock screens'
     * ad cards. Numeric ids are fetched from the strategy server, with the moreServiceIds (e.g. the
     * rate dialog's 23).
     */
    public static class Config {
        private final String serviceId;
        private final String defaultAdId;
        private final String wifiAdUnitId;
        private final String chargeLockAdId;
        private final String screenLockAdId;
        private final int[] moreServiceIds;
        private final List<String> testDevices = new ArrayList<>();

        public Config(String serviceId, String defaultAdId, String wifiAdUnitId, String chargeLockAdId,
                String screenLockAdId, int... moreServiceIds) {
            this.serviceId = serviceId;
            this.defaultAdId = defaultAdId;
            this.wifiAdUnitId = wifiAdUnitId;
            this.chargeLockAdId = chargeLockAdId;
            this.screenLockAdId = screenLockAdId;
            // Left out, the varargs give an empty array, never null, so getStrategyServiceIds
            // needs no null check.
            this.moreServiceIds = moreServiceIds;
        }

        /** AdMob test-device hashes (AdMobUtils.getAndroidIdHash) of the test users' devices. */
        public Config setTestDevices(String... hashes) {
            // Replaces the earlier list and does not add to it.
            testDevices.clear();
            testDevices.addAll(Arrays.asList(hashes));
            return this;
        }

        public String getServiceId() {
            return serviceId;
        }

        public String getDefaultAdId() {
            return defaultAdId;
        }

        public String getWifiAdUnitId() {
            return wifiAdUnitId;
        }

        int[] getStrategyServiceIds() {
            List<Integer> ids = new ArrayList<>();
            for (String id : new String[]{serviceId, wifiAdUnitId}) {
                // Non-numeric ids are placement ids, not services, and are skipped. A digit string
                // must still fit in an int, or Integer.valueOf throws.
                if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                    ids.add(Integer.valueOf(id));
                }
            }
            // The ids from the fields come first, in field order, then these ids in the order
            // given. Duplicates are kept.
            for (int id : moreServiceIds) {
                ids.add(id);
            }
            int[] result = new int[ids.size()];
            for (int i = 0; i < result.length; i++) {
                result[i] = ids.get(i);
            }
            return result;
        }
    }
}
