/*
 * Runs background work on one lazily started HandlerThread and posts work to the main looper.
 * execute and executeDelayed call init first, so every worker task lands on the same single thread
 * and runs one at a time in posting order. executeOnMain skips init and needs only the main-thread
 * Handler.
 */
package com.business.scene.async;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.MessageQueue;

import com.business.scene.util.CpuUtils;

public class AsyncExecutor {

    private static Handler mainHandler;
    private static Handler workerHandler;
    private static HandlerThread thread;
    private static DefaultByteHolder worker;
    private static MessageQueue mainQueue;
    private static boolean initialized = false;

    private static class DefaultByteHolder extends ByteHolder {}
    private static int poolSize = 1;
    
    public static void init() {
        if (!initialized) {
            // This is one less than the core count, clamped to 1..6: 8 cores gives 7, which is
            // capped to 6, and 1 core gives 0, which is raised to 1.
            poolSize = CpuUtils.getCoreCount() - 1;
            if (poolSize < 1) 
                poolSize = 1;
            if (poolSize > 6) 
                poolSize = 6;
            worker = new DefaultByteHolder();
            thread = new HandlerThread("gamehall-single-async-thread");
            thread.start();
            workerHandler = new Handler(thread.getLooper());
            mainHandler = new Handler(Looper.getMainLooper());
            initialized = true;
            // This is the queue of whichever thread first calls init, not necessarily the main
            // thread. It stays null if that thread has no looper.
            if (Looper.myLooper() != null)
                mainQueue = Looper.myQueue();
        }
    }
    
    public static void execute(Runnable runnable) {
        init();
        workerHandler.post(runnable);
    }

    public static void executeDelayed(Runnable runnable, long millis) {
        init();
        workerHandler.postDelayed(runnable, millis);
    }

    public static void executeOnMain(Runnable runnable) {
        // The handler is created here as well, so posting to the main thread works even if init
        // was never called.
        if(mainHandler == null) 
            mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(runnable);
    }
}
