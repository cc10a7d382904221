package com.daltarel.commercialize.batmobi;

/**
 * Runs around the in-call overlay: start() when it shows, stop() when it goes. While it runs, the
 * unlock ad does not pop up (the screen goes off and on with the phone at the ear); it waits for
 * the next unlock.
 */
public final class AppExitScheduler {
    /**
     * Static and guarded by the class lock, so start and stop may come from any thread. Calls do
     * not nest: one stop clears any number of starts.
     */
    private static boolean running;

    private AppExitScheduler() {
    }

    public static synchronized void start() {
        running = true;
    }

    public static synchronized void stop() {
        running = false;
    }

    static synchronized boolean isRunning() {
        return running;
    }
}
