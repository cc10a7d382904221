/*
 * Singleton implementation of SceneController that keeps setup objects in static fields and
 * feature flags in Prefs. init checks the app and environment, records the context, and saves the
 * build's config on the very first launch. It then starts the async thread, the tool library, the
 * broadcast router, BusinessService and statistics, in that order. Most feature setters write a
 * flag to Prefs and broadcast an update action through BroadcastRouter, and the is* getters read
 * those flags back. The lock icon, banner, listener and id setters only store objects for the
 * matching getters to return.
 */
package com.business.scene.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.batmobi.Ad;
import com.batmobi.BatAdConfig;
import com.pelrarel.logger.BusSceneProperties;
import com.pelrarel.statistic.BmbStatistic;
import com.business.optimize.OptimizeLib;
import com.business.scene.BusinessBuild;
import com.business.scene.BusinessService;
import com.business.scene.LockIconOnClickListener;
import com.business.scene.LockListener;
import com.business.scene.async.AsyncExecutor;
import com.business.scene.bean.AdConfig;
import com.business.scene.bean.LockIconParams;
import com.business.scene.bean.SceneWidgetParams;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.DefaultRouteTable;
import com.business.scene.util.DensityUtils;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.ox.component.utils.ProcessUtils;
import com.business.scene.scenes.StatsReporter;
import com.business.scene.widget.LockIconView;
import com.business.tools.BatTools;
import com.business.tools.ToolsBuild;
import com.business.tools.ad.provider.AdSource;

public class SceneControllerImpl implements SceneController {

    /**
     * init sets this before its main-process check. The Prefs-backed methods other than the save*
     * ones and getStoredAppKey go through it, so calling them before init passes a null context to
     * Prefs.
     */
    private static Context appContext;
    /**
     * These fields are static, so values set through the single getInstance object are shared by
     * the whole process.
     */
    private static LockListener lockListener;
    private static AdSource adListener;
    private static StatsReporter scene;
    private static LockIconParams firstLockIcon;
    private static LockIconParams secondLockIcon;
    private static LockIconParams thirdLockIcon;
    private static SceneWidgetParams bannerOne;
    private static SceneWidgetParams bannerTwo;
    private static SceneWidgetParams bannerThree;
    private static SceneWidgetParams bannerFour;
    private static SceneWidgetParams bannerFive;
    private static int[] lockIds;
    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile SceneControllerImpl instance;

    private SceneControllerImpl() {
    }

    /**
     * 获取Controller单例.
     */
    public static SceneControllerImpl getInstance() {
        // The first check avoids the lock once the instance exists, and the second check, inside
        // the lock, stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (SceneControllerImpl.class) {
                if (instance == null) {
                    instance = new SceneControllerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean init(Application app, String appKey, final BusinessBuild businessBuild) {
        // A null app fails before any state is touched.
        if (app == null) {
            Log.e("BusinessLib", "init failed,context can't be null");
            return false;
        }
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // ICE_CREAM_SANDWICH_MR1 is API 15, so API 14 and below return false here.
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return false;
        }
        
        // The context is stored before the main-process check because saveBusinessConfig reads
        // this static field. A call from a secondary process is rejected but still leaves the
        // field set.
        appContext = app;
        //如果sdk没有在main进程中进行初始化,那么提醒开发者初始化失败.
        if (!ProcessUtils.isMainProcess(app)) {
            Log.e("BusinessLib", "init failed,must be init on main process");
            return false;
        }
        // A null build falls back to the builder's defaults, so build is never null below.
        BusinessBuild build = businessBuild;
        if (build == null) {
            build = new BusinessBuild.Builder().create();
        }
        BatAdConfig batAdConfig = build.getBusinessConfig().getAdConfig();
        //如果没有设置广告参数,默认生成一个1200*627的广告尺寸.
        if(batAdConfig == null){
            // Only the creative size is set on this fallback, which is passed only to
            // BatTools.init.
            batAdConfig = new BatAdConfig();
            batAdConfig.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
        }
        //第一步,存储初始化后业务需要的参数.
        saveBusinessConfig(appKey, build);

        //设置运行时数据收集context
        BusSceneProperties.getInstance().setContext(app);
        // Complete debug is forced off on every init, which overrides an earlier
        // setDebugMode(true); call setDebugMode after init for the flag to stick.
        BusSceneProperties.getInstance().setCompleteDebug(false);

        Prefs.put(app, "sdk_initialized", true);
        //获取设备信息
        DensityUtils.init(app);
        //初始化异步线程类,开启一个新线程.
        AsyncExecutor.init();

        // Prefs.get returns Object, and the Long default 0l keeps this cast working when nothing
        // is stored. 0 means no time has been recorded, so the first init's timestamp is kept
        // through every later init.
        long initTime = (Long)Prefs.get(app, "sdk_initialized_time", 0l);
        //如果系统还未初始化,赋初值.
        if(initTime == 0)
            Prefs.put(app, "sdk_initialized_time", System.currentTimeMillis());

        //初始化工具库
        BatTools.init(app, appKey, new ToolsBuild.Builder().batAdConfig(batAdConfig).appsFlyerKey(build.getBusinessConfig().getUnitId())
                .optimizeFunId(build.getBusinessConfig().getAppId()).optimizeProgram(build.getBusinessConfig().getSlotId()).build());

        //初始化路由表.
        BroadcastRouter.init(app, new DefaultRouteTable());
        
        //启动业务service
        app.startService(new Intent(app, BusinessService.class));

        //初始化内部数据统计
        BmbStatistic.newInstance().init(app,appKey);

        // Returns true once every step above has run; the startService call above returns without
        // waiting for the service to start.
        return true;
    }
    
    /**
     * Persists the build's config on the first run only. "sdk_first_init-1" defaults to true and
     * is set to false at the end, so every later call skips the block and a build that changes on
     * a later launch is not saved. appContext must already be set, which is why init assigns it
     * first.
     */
    public void saveBusinessConfig(String appKey, BusinessBuild businessBuild) {
        boolean firstLaunch = (Boolean)Prefs.get(appContext, "sdk_first_init-1", true);
        //如果是第一次启动
        if (firstLaunch) {
            //存储appkey
            Prefs.put(appContext, "sp_key_business_app_key", appKey);
            // Each key below receives exactly the AdConfig getter shown beside it. Code that reads
            // these keys depends on this pairing, not on the getter names.
            AdConfig adConfig = businessBuild.getBusinessConfig();

            //存储功能参数
            Prefs.put(appContext, "sp_key_fun_id_app_exit", adConfig.getAdInterval());
            Prefs.put(appContext, "sp_key_fun_id_app_switch", adConfig.getPreloadCount());
            Prefs.put(appContext, "sp_key_fun_id_wifi", adConfig.getIconInterval());
            Prefs.put(appContext, "sp_key_fun_id_charge_lock", adConfig.getPriority());
            Prefs.put(appContext, "sp_key_fun_id_screen_lock", adConfig.getDelay());
            Prefs.put(appContext, "sp_key_fun_id_notification", adConfig.getMaxShows());
            Prefs.put(appContext, "sp_key_fun_id_unlock", adConfig.getFirstShow());

            //存储开关
            Prefs.put(appContext, "sp_key_switch_app_exit", adConfig.isReportEnabled());
            Prefs.put(appContext, "sp_key_switch_app_switch", adConfig.isIconEnabled());
            Prefs.put(appContext, "sp_key_switch_wifi", adConfig.isCacheEnabled());
            Prefs.put(appContext, "sp_key_switch_charge_lock", adConfig.isAdEnabled());
            Prefs.put(appContext, "sp_key_switch_screen_lock", adConfig.isUsbEnabled());
            Prefs.put(appContext, "sp_key_switch_notification", adConfig.isPreloadEnabled());
            Prefs.put(appContext, "sp_key_switch_unlock", adConfig.isLockEnabled());

            //存储场景参数
            Prefs.put(appContext, "sp_key_strategy_entrace_id", adConfig.getSceneVersion());
            Prefs.put(appContext, "sp_key_strategy_statistic_switch", adConfig.isClickEnabled());

            //存储广告位id
            Prefs.put(appContext, "sp_key_placement_id_app_exit", adConfig.getFooter());
            Prefs.put(appContext, "sp_key_placement_id_app_switch", adConfig.getClickUrl());
            Prefs.put(appContext, "sp_key_placement_id_wifi", adConfig.getIconUrl());
            Prefs.put(appContext, "sp_key_placement_id_charge_lock", adConfig.getTitle());
            Prefs.put(appContext, "sp_key_placement_id_screen_lock", adConfig.getSubtitle());
            Prefs.put(appContext, "sp_key_placement_id_notification", adConfig.getActionText());
            Prefs.put(appContext, "sp_key_placement_id_unlock", adConfig.getTag());

            // The flag is cleared last, so if any put above throws, the whole block runs again on
            // the next init.
            Prefs.put(appContext, "sdk_first_init-1", false);
        }
    }

    @Override
    public boolean isAppSwitchEnabled() {
        // Like the other is* getters, this returns true when nothing is stored. init's
        // first-launch save writes this key from isIconEnabled, and setAppSwitchEnabled writes it
        // later.
        return (Boolean)Prefs.get(appContext, "sp_key_switch_app_switch", true);
    }

    @Override
    public boolean isAppExitEnabled() {
        // The first launch writes this key from isReportEnabled, and setAppExitEnabled writes it
        // later.
        return (Boolean)Prefs.get(appContext, "sp_key_switch_app_exit", true);
    }

    @Override
    public boolean isWifiEnabled() {
        // The first launch writes this key from isCacheEnabled, and setWifiEnabled writes it
        // later.
        return (Boolean)Prefs.get(appContext, "sp_key_switch_wifi", true);
    }

    @Override
    public boolean isChargeLockEnabled() {
        // The first launch writes this key from isAdEnabled, and setChargeLockEnabled and
        // saveChargeLockEnabled write it later.
        return (Boolean)Prefs.get(appContext, "sp_key_switch_charge_lock", true);
    }

    @Override
    public boolean isScreenLockEnabled() {
        // The first launch writes this key from isUsbEnabled, and setScreenLockEnabled and
        // saveScreenLockEnabled write it later.
        return (Boolean)Prefs.get(appContext, "sp_key_switch_screen_lock", true);
    }

    @Override
    public boolean isUnlockEnabled() {
        // The first launch writes this key from isLockEnabled, and setUnlockEnabled writes it
        // later.
        return (Boolean)Prefs.get(appContext, "sp_key_switch_unlock", true);
    }

    @Override
    public String getAppKey() {
        // Always returns an empty string, whatever init received; the key saved at first launch is
        // read by getStoredAppKey.
        return "";
    }

    @Override
    public int getEntranceId() {
        // Always returns -1. The value saved at first launch under "sp_key_strategy_entrace_id" is
        // not read here.
        return  -1;
    }

    @Override
    public void setDebugMode(boolean debugMode) {
        // Sends one flag to the tool library, to this library's Logger, to the runtime properties
        // and to the optimize library.
        BatTools.setDebugMode(debugMode);
        Logger.setDebug(debugMode);
        BusSceneProperties.getInstance().setCompleteDebug(debugMode);
        //设置优化库的DEBUG模式.
        OptimizeLib.newInstance();
        OptimizeLib.setDebug(debugMode);
    }

    @Override
    public void setLockListener(LockListener lockListener) {
        this.lockListener = lockListener;
    }

    @Override
    public LockListener getLockListener() {
        return lockListener;
    }

    /**
     * Unlike setChargeLockEnabled, this only writes the flag, using the given context, with no API
     * check and no broadcast. It works before init, but listeners are not told of the change.
     */
    public void saveChargeLockEnabled(Context context, boolean enable) {
        Prefs.put(context, "sp_key_switch_charge_lock", enable);
    }

    /**
     * Same as saveChargeLockEnabled, but for the screen-lock flag.
     */
    public void saveScreenLockEnabled(Context context, boolean enable) {
        Prefs.put(context, "sp_key_switch_screen_lock", enable);
    }

    @Override
    public void setFirstLockIcon(int dialRS, int settingRS, int bgR, int bgR2, String name, LockIconOnClickListener lockListener) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        // Stores the arguments as given in one LockIconParams. The getter returns null if this was
        // never set or if the API check returned early.
        this.firstLockIcon = new LockIconParams(dialRS, settingRS, bgR, bgR2, name, lockListener);
    }

    @Override
    public void setSecondLockIcon(int dialRS, int settingRS, int bgR, int bgR2, String name, LockIconOnClickListener lockListener) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }

        this.secondLockIcon = new LockIconParams(dialRS, settingRS, bgR, bgR2, name, lockListener);
    }

    @Override
    public void setThirdLockIcon(int dialRS, int settingRS, int bgR, int bgR2, String name, LockIconOnClickListener lockListener) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        this.thirdLockIcon = new LockIconParams(dialRS, settingRS, bgR, bgR2, name, lockListener);
    }

    public LockIconParams getFirstLockIcon() {
        return firstLockIcon;
    }

    public LockIconParams getSecondLockIcon() {
        return secondLockIcon;
    }

    public LockIconParams getThirdLockIcon() {
        return thirdLockIcon;
    }

    @Override
    public void setChargeLockEnabled(boolean enable) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        // The flag is saved before the broadcast, so a receiver that reads it on this action sees
        // the new value. The other broadcasting setters follow the same order.
        Prefs.put(appContext, "sp_key_switch_charge_lock", enable);
        Intent intent  = new Intent("com.business.scene.ACTION_UPDATE_CHARGE_LOCK");
        BroadcastRouter.createSender().setIntent(intent).send();
    }

    @Override
    public void setScreenLockEnabled(boolean enable) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        Prefs.put(appContext, "sp_key_switch_screen_lock", enable);
        Intent intent = new Intent("com.business.scene.ACTION_UPDATE_SCREEN_LOCK");
        BroadcastRouter.createSender().setIntent(intent).send();
    }

    @Override
    public void setNotificationEnabled(boolean enable) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        // No is* getter in this class reads this flag.
        Prefs.put(appContext, "sp_key_switch_notification", enable);
        Intent intent = new Intent("com.business.scene.ACTION_UPDATE_NOTIFICATION");
        BroadcastRouter.createSender().setIntent(intent).send();
    }

    @Override
    public void setUnlockEnabled(boolean enable) {
        // Unlike the other switch setters, this has no API check and no broadcast; only the stored
        // flag changes.
        Prefs.put(appContext, "sp_key_switch_unlock", enable);
    }

    @Override
    public void setWifiEnabled(boolean enable) {

        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        Prefs.put(appContext, "sp_key_switch_wifi", enable);
        Intent intent = new Intent("com.business.scene.ACTION_UPDATE_WIFI");
        BroadcastRouter.createSender().setIntent(intent).send();
    }

    @Override
    public void setAppSwitchEnabled(boolean enable) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        Prefs.put(appContext, "sp_key_switch_app_switch", enable);
        Intent intent = new Intent("com.business.scene.ACTION_UPDATE_APP_SWITCH");
        BroadcastRouter.createSender().setIntent(intent).send();
    }

    @Override
    public void setAppExitEnabled(boolean enable) {
        //不支持API 15以下的手机,
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            Log.e("BusinessLib", "APP VERSION IS UNDER 15!");
            return;
        }
        Prefs.put(appContext, "sp_key_switch_app_exit", enable);
        Intent intent  = new Intent("com.business.scene.ACTION_UPDATE_APP_EXIT");
        BroadcastRouter.createSender().setIntent(intent).send();
    }

    @Override
    public void setAdListener(AdSource adListener) {
        this.adListener = adListener;
    }

    public AdSource getAdListener() {
        return adListener;
    }

    @Override
    public void setBannerOne(int icon_scene_home_bg, int icon_scene_home_lock,   LockIconView lockIconView) {
        // The banner setters skip the API check that the lock-icon setters make. Each call
        // replaces the previous params for its slot.
        this.bannerOne = new SceneWidgetParams(icon_scene_home_bg, icon_scene_home_lock, lockIconView);
    }

    @Override
    public void setBannerTwo(int icon_scene_home_bg, int icon_scene_home_lock,  LockIconView lockIconView) {
        this.bannerTwo = new SceneWidgetParams(icon_scene_home_bg, icon_scene_home_lock, lockIconView);
    }

    public SceneWidgetParams getBannerOne() {
        return bannerOne;
    }

    public SceneWidgetParams getBannerTwo() {
        return bannerTwo;
    }

    @Override
    public void setBannerThree(int icon_scene_home_bg, int icon_scene_home_lock,   LockIconView lockIconView) {
        this.bannerThree = new SceneWidgetParams(icon_scene_home_bg, icon_scene_home_lock, lockIconView);
    }

    @Override
    public void setBannerFour(int icon_scene_home_bg, int icon_scene_home_lock,   LockIconView lockIconView) {
        this.bannerFour = new SceneWidgetParams(icon_scene_home_bg, icon_scene_home_lock, lockIconView);
    }

    @Override
    public void setBannerFive(int icon_scene_home_bg, int icon_scene_home_lock,   LockIconView lockIconView) {
        this.bannerFive = new SceneWidgetParams(icon_scene_home_bg, icon_scene_home_lock, lockIconView);
    }

    public SceneWidgetParams getBannerThree() {
        return bannerThree;
    }

    public SceneWidgetParams getBannerFour() {
        return bannerFour;
    }

    public SceneWidgetParams getBannerFive() {
        return bannerFive;
    }

    @Override
    public void setLockIds(int[] lockIds) {
        // Stores the caller's array itself, so later changes to that array show through
        // getLockIds.
        this.lockIds = lockIds;
    }

    public int[] getLockIds() {
        return lockIds;
    }

    @Override
    public void setScene(StatsReporter stats_callback) {
        // The reporter is kept in the field named scene and is returned by getScene.
        this.scene = stats_callback;
    }

    public StatsReporter getScene() {
        return scene;
    }

    public String getStoredAppKey(Context context) {

        // Reads the app key saved at first launch, or an empty string if none has been saved yet,
        // such as before the first init.
        return (String)Prefs.get(context, "sp_key_business_app_key", "");
    }
}
