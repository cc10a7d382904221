package com.daltarel.flashlight.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.business.scene.LockListener;
import com.business.scene.bean.SceneContext;
import com.business.scene.common.SceneControllerImpl;
import com.business.scene.widget.LockIconView;
import com.business.tools.BatTools;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.business.tools.ad.provider.AdSource;
import com.daltarel.commercialize.ad.facebook.FacebookNativeAd;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.buyuser.BuyUserManager;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.processdaemon.PermanentService;
import com.daltarel.flashlight.ui.cleanup.CleanupActivity;
import com.daltarel.flashlight.wifi.WifiScanManager;
import com.daltarel.statistics.StatisticsReporter;
import com.daltarel.umeng.PushMessageHandler;
import com.daltarel.umeng.UmengStatistics.OfflineStatsJob;
import com.dorbetor.sdk.StrategyCfg;
import com.ox.component.AppContextHolder;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.ProcessUtils;
import com.umeng.statistics.StatisticsConstant;
import com.umeng.umengsdk.UmengStatistics;

public class AppApplication extends Application {

    public static boolean isDebuggable = false;

    /**
     * The lock screen wallpapers; the lock screen keeps an index into them.
     */
    public static int[] lockWrapperIcons = new int[]{R.drawable.lock_wrapper_1, R.drawable.lock_wrapper_2, R.drawable.lock_wrapper_3};

    private static AppApplication sInstance;
    private static Context sContext;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private boolean mInitialized;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.setContext(this);
        sInstance = this;
        sContext = getApplicationContext();
        if (!ProcessUtils.isMainProcess(this)) {
            return;
        }
        BatmobiSdk.init(this, "YOUR_BATMOBI_APP_KEY", new BatmobiSdk.Config("YOUR_GIFTBOX_SERVICE_ID",
                "YOUR_GIFTBOX_PLACEMENT_ID", "YOUR_WIFI_AD_SERVICE_ID", "YOUR_CHARGE_LOCK_PLACEMENT_ID",
                "YOUR_SCREEN_LOCK_PLACEMENT_ID", 23));
        UmengStatistics.init(this, BatmobiSdk.isTestUser());
        BuyUserManager.getInstance().init(this, null);
        WifiScanManager.getInstance().init(this);
        if (WifiScanManager.getInstance().hasRisk()) {
            WifiScanManager.getInstance().setScanning(true);
        }
        PushMessageHandler.initialize(this);
        ScheduleJobService.addJob(this, new OfflineStatsJob());
        startService(new Intent(this, PermanentService.class));
        // Lock scenes: the screen lock's wallpapers and icons (the wave ball opens the cleanup on
        // the shown wallpaper), the lock listener, the lock ads' sources and their strategy.
        SceneControllerImpl scenes = SceneControllerImpl.getInstance();
        scenes.setLockIds(lockWrapperIcons);
        scenes.setBannerOne(R.drawable.lock_icon_phone, R.drawable.lock_icon_phone, new LockIconView() {
            @Override
            public void handle(SceneContext sc) {
                startFromLock(sc, new Intent(Intent.ACTION_DIAL));
            }
        });
        scenes.setBannerTwo(R.drawable.lock_icon_camera, R.drawable.lock_icon_camera, new LockIconView() {
            @Override
            public void handle(SceneContext sc) {
                startFromLock(sc, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
            }
        });
        scenes.setBannerThree(0, 0, new LockIconView() {
            @Override
            public void handle(SceneContext sc) {
                startFromLock(sc, CleanupActivity.createIntentWithWrapperId(sc.getActivity(), sc.getIndex()));
            }
        });
        scenes.setLockListener(new LockListener() {
            @Override
            public void onLocked(int scene) {
                StatisticsReporter.report(StatisticsConstant.UMENG_CUSTOM_EVENT_PREFIX_FUNCTION, scene == 1 ? "charge_lock" : "screen_lock", false,
                        StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_STATE, StatisticsConstant.UMENG_CUSTOM_EVENT_VALUE_OPEN);
            }

            @Override
            public void onUnLocked(int scene, boolean isConnectAd) {
                StatisticsReporter.report(StatisticsConstant.UMENG_CUSTOM_EVENT_PREFIX_FUNCTION, scene == 1 ? "charge_lock" : "screen_lock", false,
                        StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_STATE, StatisticsConstant.UMENG_CUSTOM_EVENT_VALUE_CLOSE);
            }
        });
        scenes.setAdListener(new AdSource() {
            @Override
            public AbstractThirdPartyAd[] getAds(String placeId) {
                return new AbstractThirdPartyAd[]{new FacebookNativeAd(sContext)};
            }
        });
        BatTools.setStrategy(new StrategyCfg(scenes.getStoredAppKey(this), null)
                .setFunIds(BatmobiSdk.CHARGE_LOCK_FUN_ID, BatmobiSdk.SCREEN_LOCK_FUN_ID));
    }

    private static void startFromLock(SceneContext sc, Intent intent) {
        if (intent.resolveActivity(sc.getActivity().getPackageManager()) != null) {
            sc.getActivity().startActivity(intent);
        }
    }

    public void setInitialized(boolean initialized) {
        mInitialized = initialized;
    }

    public boolean getInitialized() {
        return mInitialized;
    }

    public static AppApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context getContext() {
        return sContext;
    }

    public static void postMainDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    private static PackageInfo getPackageInfo() {
        try {
            return sContext.getPackageManager().getPackageInfo(sContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }
}
