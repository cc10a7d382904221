package com.business.scene.scenes;

import android.content.Context;

import com.business.scene.scenes.lock.lock.ScreenStateMonitor;
import com.business.scene.util.Logger;

/**
 * Keeps ScreenStateMonitor listening for as long as BusinessService runs, so the screen state it
 * hands to each new lock screen is the current one.
 */
public class ScreenMonitor {

    private final Context context;
    /**
     * Guards start and stop, so the listener is added at most once and removed only if it was
     * added.
     */
    private boolean started;

    private final ScreenStateMonitor.ScreenStateListener listener = new ScreenStateMonitor.ScreenStateListener() {
        @Override
        public void onScreenStateChanged(boolean on) {
            Logger.log("ScreenMonitor", "screen on: " + on);
        }
    };

    public ScreenMonitor(Context context) {
        // Application context, so a monitor kept for the service's lifetime holds no Activity.
        this.context = context.getApplicationContext();
    }

    public void start() {
        if (!started) {
            started = true;
            ScreenStateMonitor.getInstance(context).addListener(listener);
        }
    }

    public void stop() {
        if (started) {
            started = false;
            ScreenStateMonitor.getInstance(context).removeListener(listener);
        }
    }
}
