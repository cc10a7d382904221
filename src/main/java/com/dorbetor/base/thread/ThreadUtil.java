package com.dorbetor.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background pool and main-thread handler of the strategy SDK.
 */
public class ThreadUtil {

    private static ExecutorService sPool;
    private static Handler sMainHandler;

    /**
     * synchronized so concurrent first calls create only one pool and one handler. Calling it
     * again changes nothing.
     */
    public static synchronized void init() {
        if (sPool == null) {
            // Makes new threads as needed and reuses idle ones; there is no upper limit.
            sPool = Executors.newCachedThreadPool();
        }
        if (sMainHandler == null) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void execute(Runnable runnable) {
        execute(false, runnable);
    }

    /**
     * @param onMainThread true posts the runnable to the main thread, false runs it on the pool
     */
    public static void execute(boolean onMainThread, Runnable runnable) {
        // Lazy init, so callers need not call init first.
        init();
        if (onMainThread) {
            runOnMainThread(runnable);
        } else {
            sPool.execute(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        init();
        // Always posts, even when called on the main thread, so the runnable runs later rather
        // than inline.
        sMainHandler.post(runnable);
    }
}
