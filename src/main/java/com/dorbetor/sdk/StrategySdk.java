/*
 * Process-wide entry point: getInstance creates one instance on the application context, and
 * constructing it records the first install time and the app version once in the common
 * preferences. loadStrategyCfg copies the saved utm source into the config before starting a
 * StrategyLoader. The static debug switch drives Logger.
 */
package com.dorbetor.sdk;

import android.content.Context;

import com.dorbetor.base.thread.ThreadUtil;
import com.dorbetor.base.util.AppUtil;
import com.dorbetor.base.util.Logger;
import com.dorbetor.base.util.PrefsHelper;
import com.dorbetor.sdk.loader.StrategyLoader;

/**
 * 策略SDK入口
 * 
 */
public class StrategySdk {
    private static final String TAG = "StrategySdk";

    private static StrategySdk instance;
    private Context mContext;
    private static boolean sIsOpenDebug = false;

    private StrategySdk(Context context) {
        mContext = context;
        initSdk();
    }

    private void initSdk() {
        // ThreadUtil.init is called once here, when the single instance is created.
        ThreadUtil.init();

        // 获取安装时间
        long installTime = PrefsHelper.getCommonPrefs(mContext).getLong("sp_key_install_time", 0);
        // A value of 0 means nothing is stored yet, so the first run writes the current time and
        // later runs keep it.
        if (installTime < 1) {
            PrefsHelper.putCommonValue(mContext, "sp_key_install_time", System.currentTimeMillis());
        }
        int preVersion = PrefsHelper.getCommonPrefs(mContext).getInt("sp_key_app_previous_version", 0);
        // Written only when no version is stored yet, so the value stays the version of the first
        // run and does not follow upgrades.
        if (preVersion < 1) {
            int curVersion = AppUtil.getVersionCode(mContext);
            Logger.info(TAG, "save current version:" + curVersion);
            PrefsHelper.putCommonValue(mContext, "sp_key_app_previous_version", curVersion);
        }

    }

    /**
     * 加载策略配置
     * 
     * @param cfg
     */
    public void loadStrategyCfg(StrategyCfg cfg) {
        // The stored utm source, or an empty string if none, is written into cfg before loading,
        // which also changes cfg.getKey().
        new StrategyLoader(mContext, cfg.setUtmSource(PrefsHelper.getCommonPrefs(mContext).getString("sp_key_install_utm_source", ""))).start();
    }

    /**
     * 读取已保存的渠道号
     */
    public String getUtmSource() {
        return PrefsHelper.getCommonPrefs(mContext).getString("sp_key_install_utm_source", "");
    }

    public void setUtmSource(String utm) {
        PrefsHelper.putCommonValue(mContext, "sp_key_install_utm_source", utm);
    }

    /**
     * 拿到SDK的单例入口
     * 
     * @param ctx
     * @return StrategySdk
     */
    public static StrategySdk getInstance(Context ctx) {
        // Double-checked locking: the unsynchronized check serves the common case, and the check
        // inside the lock stops two threads from both creating an instance. Only the application
        // context is kept, whatever context is passed in.
        if (ctx == null) throw new RuntimeException("Context is null");
        if (instance != null) {
            return instance;
        }
        synchronized (StrategySdk.class) {
            if (instance != null) {
                return instance;
            }
            instance = new StrategySdk(ctx.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取SDK版本名称
     * 
     * @return String
     */
    public static String getVersionName() {
        return "1.0.0";
    }

    /**
     * 设置是否开启调试模式
     * 
     * @param debug
     * 
     */
    public static void setDebugMode(boolean debug) {
        // Also switches Logger's debug output, which gates most logging and the stack traces
        // printed in HttpUtil and StrategyReceiver.
        sIsOpenDebug = debug;
        Logger.setDebugEnabled(debug);
    }

    /**
     * @return the sIsOpenDebug
     */
    public static boolean isOpenDebug() {
        return sIsOpenDebug;
    }
}
