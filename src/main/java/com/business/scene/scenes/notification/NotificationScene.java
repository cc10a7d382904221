package com.business.scene.scenes.notification;

import android.content.Context;

import com.business.scene.scenes.Scene;

/**
 * The notification scene of function id funId. Nothing is shown through it: it only keeps its
 * switch state.
 */
public class NotificationScene extends Scene {

    private final int funId;
    private boolean enabled;

    public NotificationScene(Context context, int funId) {
        this.funId = funId;
    }

    @Override
    public void enable() {
        // Enable and disable only set the flag, so repeated calls are harmless.
        enabled = true;
    }

    @Override
    public void disable() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
