package com.daltarel.commercialize.batmobi;

/**
 * Runs around the in-call overlay: start() when it shows, stop() when it goes. While it runs, ads
 * that pop up on their own wait (the screen goes off and on with the phone at the ear), and stop()
 * lets the unlock ad that waited show.
 */
public final class AppExitScheduler {
    private static boolean running;

    private AppExitScheduler() {
    }

    public static synchronized void start() {
        running = true;
    }

    public static void stop() {
        synchronized (AppExitScheduler.class) {
            running = false;
        }
        LockScreenController.getInstance().resumePendingAction();
    }

    static synchronized boolean isRunning() {
        return running;
    }
}
