package com.ox.component.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Background work on a small pool; post, postDelayed and removeCallbacks run on the main looper.
 */
public class ThreadPool {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Two threads serve runDelayed. They are daemon threads, so pending scheduled work never keeps
     * the JVM from exiting.
     */
    private static final ScheduledExecutorService sExecutor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadPool");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Runs on a pool thread, not the main looper, so removeCallbacks cannot cancel it.
     */
    public static void runDelayed(Runnable runnable, long delayMillis) {
        sExecutor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    public static void post(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    /**
     * Goes through the same main handler, so removeCallbacks with the same Runnable drops it
     * before it runs.
     */
    public static void postDelayed(Runnable runnable, long delayMillis) {
        sMainHandler.postDelayed(runnable, delayMillis);
    }

    public static void removeCallbacks(Runnable runnable) {
        sMainHandler.removeCallbacks(runnable);
    }
}
