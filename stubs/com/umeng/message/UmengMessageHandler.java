// Stand-in for the Umeng push SDK (com.umeng.message): no network; see README "Stand-ins".
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.message.entity.UMessage;

/** Receives the messages handed to handleMessage: custom ones go to dealWithCustomMessage, others are notified. */
public class UmengMessageHandler {
    private static int nextNotificationId = 1;

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.DISPLAY_TYPE_CUSTOM.equals(msg.display_type)) {
            dealWithCustomMessage(context, msg);
        } else {
            dealWithNotificationMessage(context, msg);
        }
    }

    public void dealWithCustomMessage(Context context, UMessage msg) {
    }

    public void dealWithNotificationMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(nextNotificationId++, notification);
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        int smallIconId = getSmallIconId(context, msg);
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setSmallIcon(smallIconId > 0 ? smallIconId : context.getApplicationInfo().icon);
        Bitmap largeIcon = getLargeIcon(context, msg);
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon);
        }
        return builder.getNotification();
    }

    /** The app's drawable umeng_push_notification_default_large_icon, or null. */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        int id = context.getResources().getIdentifier("umeng_push_notification_default_large_icon", "drawable", context.getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(context.getResources(), id);
    }

    /** The app's drawable umeng_push_notification_default_small_icon, or -1. */
    public int getSmallIconId(Context context, UMessage msg) {
        int id = context.getResources().getIdentifier("umeng_push_notification_default_small_icon", "drawable", context.getPackageName());
        return id == 0 ? -1 : id;
    }
}
