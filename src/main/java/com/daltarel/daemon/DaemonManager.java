package com.daltarel.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltarel.flashlight.processdaemon.PermanentService;
import com.ox.component.AppContextHolder;

/**
 * Keeps PermanentService running: the receivers restart it, and each start raises it to the
 * foreground, where NotificationAssistService takes the notification away again.
 */
public class DaemonManager {

    static final int NOTIFICATION_ID = 0x7f0d;

    private static DaemonManager sInstance;

    public static synchronized DaemonManager getInstance() {
        if (sInstance == null) {
            sInstance = new DaemonManager();
        }
        return sInstance;
    }

    public void handleReceiverIntent(BroadcastReceiver receiver, Intent intent) {
        Context context = AppContextHolder.getContext();
        context.startService(new Intent(context, PermanentService.class));
    }

    public void handleServiceStart(Service service, Intent intent) {
        service.startForeground(NOTIFICATION_ID, new Notification());
        service.startService(new Intent(service, PermanentService.InnerService1.class));
    }
}
