package com.daltarel.flashlight.utils;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.daltarel.flashlight.app.AppApplication;

import java.util.List;

public class PermissionStateUtils {

    /**
     * Whether this app may read notifications: as a notification listener where the system has
     * them, else as an accessibility service.
     */
    public static boolean hasNotificationPermission() {
        Context context = AppApplication.getAppContext();
        String packageName = context.getPackageName();
        // AppConfig.notificationListenerSupported picks which of the two checks applies.
        if (AppConfig.notificationListenerSupported) {
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(packageName);
        }
        String services = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists "package/class" entries separated by colons, or is null when none are
        // enabled. Matching "package/" finds any service of this app.
        return services != null && services.contains(packageName + "/");
    }

    /**
     * The activity in front: from the usage events of the last minute where they can be read,
     * else from the running tasks. Null when neither tells.
     */
    public static ComponentName getTopActivity(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                long now = System.currentTimeMillis();
                // Looks back 60 * 1000 = 60,000 ms, one minute.
                UsageEvents events = usm.queryEvents(now - 60 * 1000, now);
                UsageEvents.Event event = new UsageEvents.Event();
                ComponentName top = null;
                // Events arrive in time order, so the last move to the foreground wins. No such
                // event, an empty result or any exception falls through to the running tasks.
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        top = new ComponentName(event.getPackageName(), event.getClassName());
                    }
                }
                if (top != null) {
                    return top;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for the front task only. From Lollipop on, the system limits this list to the
            // caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && !tasks.isEmpty()) {
                return tasks.get(0).topActivity;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Records that the user has rated the app.
     */
    public static void markRateCompleted() {
        SpHelper.getPrefs("DEFAULT_SP_FILE").getEditor().putBoolean("RATE_COMPLETED", true).apply();
    }
}
