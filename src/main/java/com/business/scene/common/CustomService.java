/*
 * Service base that hands start intents to a private HandlerThread, so subclasses do their work in
 * onHandleIntent off the main thread, one message at a time. onCreate builds the looper and
 * handler that the start path posts to, so it must run before any start. onPreStart runs only on
 * the first start, on the calling thread, before that intent is queued. onDestroy quits the
 * looper, which drops any messages still waiting.
 */
package com.business.scene.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

public abstract class CustomService extends Service {
    private volatile Looper looper;
    private volatile ServiceHandler handler;

    private boolean firstStart = true;
    private String threadName;

    public CustomService() {
    }

    public CustomService(String name) {
        threadName = name;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // With the no-argument constructor threadName is null, so the thread is named
        // "CustomService[null]".
        HandlerThread thread = new HandlerThread("CustomService[" + threadName + "]");
        thread.start();

        looper = thread.getLooper();

        handler = new ServiceHandler(looper);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (firstStart) {
            firstStart = false;
            onPreStart(intent);
        }
        Message msg = handler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        handler.sendMessage(msg);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onStart(intent, startId);
        return super.onStartCommand(intent, flags, startId);
    }

    protected abstract void onPreStart(Intent intent);
    protected abstract void onHandleIntent(Intent intent);

    @Override
    public void onDestroy() {
        looper.quit();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent)msg.obj);
        }
    }
}
