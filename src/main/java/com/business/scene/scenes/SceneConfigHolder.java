package com.business.scene.scenes;

import com.business.scene.bean.ChargeLockSceneCase;
import com.business.scene.bean.SceneCaseConfig;

/**
 * The strategy cases of the lock about to be shown. LockScene fills them before it starts
 * LockActivity, and the lock fragments read their ad limits from them.
 */
public class SceneConfigHolder {

    /**
     * Null when no strategy case is stored. Each shown lock overwrites its own field.
     */
    public static ChargeLockSceneCase chargeLockConfig;

    public static SceneCaseConfig screenLockConfig;
}
