/*
 * Public configuration interface of the scene library. It has an init entry point, debug and
 * listener setters, lock-icon and banner resource setters, and per-feature enable switches whose
 * is* getters read the same flags back. In SceneControllerImpl, the implementation shown, the
 * switch methods persist through the context that init stores, so init has to be called first.
 */
package com.business.scene.common;

import android.app.Application;

import com.business.scene.BusinessBuild;
import com.business.scene.LockIconOnClickListener;
import com.business.scene.LockListener;
import com.business.scene.scenes.StatsReporter;
import com.business.scene.widget.LockIconView;
import com.business.tools.ad.provider.AdSource;

public interface SceneController {

    String getAppKey();

    int getEntranceId();

    /**
     * Returns false when init did not complete, so callers can tell a rejected setup from a
     * working one.
     */
    boolean init(Application app, String appKey, BusinessBuild businessBuild);

    /**
     * 设置debug模式,可以输出log.
     */
    void setDebugMode(boolean debugMode);

    void setLockListener(LockListener lockListener);

    LockListener getLockListener();

    /**
     * The three lock-icon setters differ only in which slot they fill, and the implementation
     * ignores them below API 15.
     */
    void setFirstLockIcon(int dialRS, int settingRS, int bgR, int bgR2, String name, LockIconOnClickListener lockListener);

    void setSecondLockIcon(int dialRS, int settingRS, int bgR, int bgR2, String name, LockIconOnClickListener lockListener);

    void setThirdLockIcon(int dialRS, int settingRS, int bgR, int bgR2, String name, LockIconOnClickListener lockListener);

    void setBannerOne(int icon_scene_home_bg, int icon_scene_home_lock, LockIconView view);

    void setBannerTwo(int icon_scene_home_bg, int icon_scene_home_lock, LockIconView view);

    void setBannerThree(int icon_scene_home_bg, int icon_scene_home_lock, LockIconView view);

    void setBannerFour(int icon_scene_home_bg, int icon_scene_home_lock, LockIconView view);

    void setBannerFive(int icon_scene_home_bg, int icon_scene_home_lock, LockIconView view);

    /**
     * The implementation keeps the caller's array reference.
     */
    void setLockIds(int[] lockIds);

    void setChargeLockEnabled(boolean enable);

    void setScreenLockEnabled(boolean enable);

    void setNotificationEnabled(boolean enable);

    void setUnlockEnabled(boolean enable);

    void setWifiEnabled(boolean enable);

    void setAppSwitchEnabled(boolean enable);

    void setAppExitEnabled(boolean enable);

    void setScene(StatsReporter stats_callback);

    boolean isAppSwitchEnabled();

    boolean isAppExitEnabled();

    boolean isWifiEnabled();

    boolean isChargeLockEnabled();

    boolean isScreenLockEnabled();

    boolean isUnlockEnabled();

    void setAdListener(AdSource adListener);

}
