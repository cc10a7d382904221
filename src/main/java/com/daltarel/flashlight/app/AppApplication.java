package com.daltarel.flashlight.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.buyuser.BuyUserManager;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.processdaemon.PermanentService;
import com.daltarel.flashlight.wifi.WifiScanManager;
import com.daltarel.umeng.PushMessageHandler;
import com.daltarel.umeng.UmengStatistics.OfflineStatsJob;
import com.ox.component.AppContextHolder;
import com.ox.component.service.ScheduleJobService;
import com.ox.component.utils.ProcessUtils;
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
                "YOUR_GIFTBOX_PLACEMENT_ID", "YOUR_WIFI_AD_SERVICE_ID", 23));
        UmengStatistics.init(this, BatmobiSdk.isTestUser());
        BuyUserManager.getInstance().init(this, null);
        WifiScanManager.getInstance().init(this);
        PushMessageHandler.initialize(this);
        ScheduleJobService.addJob(this, new OfflineStatsJob());
        startService(new Intent(this, PermanentService.class));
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
