/*
 * Finds the current process's name by matching its pid among ActivityManager's running processes
 * and caches it for the life of the process. isMainProcess compares that name with the app's
 * default process name.
 */
package com.ox.component.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {

    private static volatile String cachedProcessName;


    private ProcessUtils() {

    }


    public static String getProcessName(Context context) {
        // Double-checked locking: the volatile field lets the fast path read without the lock, and
        // the second check inside stops two threads from both querying.
        if (null != cachedProcessName) {
            return cachedProcessName;
        } else {
            synchronized (ProcessUtils.class) {
                if (null != cachedProcessName) {
                    return cachedProcessName;
                } else {
                    String runningProcessName = queryProcessName(context);
                    cachedProcessName = runningProcessName;
                    return cachedProcessName;
                }
            }
        }
    }


    public static boolean isMainProcess(Context context) {
        String runningProcess = getProcessName(context);
        // An unmatched pid yields "unknow", which normally differs from the app's process name, so
        // the answer is false.
        return (null != runningProcess && runningProcess.equals(context.getApplicationInfo().processName));
    }


    private static String queryProcessName(Context context) {
        int currentPid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfos != null && runningAppProcessInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo run : runningAppProcessInfos) {
                if (run != null && run.pid == currentPid) {
                    return run.processName;
                }
            }
        }

        // This fallback is cached like a real name, so a failed first lookup is never retried.
        return "unknow";
    }
}
