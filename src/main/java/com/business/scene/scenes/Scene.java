package com.business.scene.scenes;

/**
 * A scene that BusinessService switches on and off as its settings change.
 */
public abstract class Scene {

    /**
     * LockScene and NotificationScene both accept enable or disable when already in that state.
     */
    public abstract void enable();

    public abstract void disable();

    public abstract boolean isEnabled();
}
