/*
 * Checks whether a service of this app is running by scanning ActivityManager's running-service
 * list and matching both class name and package.
 */
package com.daltarel.flashlight.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.util.List;

public class ServiceUtils {


    /**
     * 判断是否运行
     *
     * @param mContext
     * @param className "com.daltarel.XXX.servcie":类名全名
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // At most 150 running services are requested, so a matching service beyond that count is
        // not seen.
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(150);
        if (serviceList == null || !(serviceList.size() >= 1)) {
            return false;
        }

        //遍历service
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo runningServiceInfo = serviceList.get(i);
            if (runningServiceInfo == null) {
                continue;
            }
            // The class name check is a substring match, so "LedService" matches
            // "com.daltarel.flashlight.service.LedService". The package must equal
            // com.daltarel.flashlight exactly.
            if (runningServiceInfo.service.getClassName().contains(className)
                    && runningServiceInfo.service.getPackageName().equals("com.daltarel.flashlight")) {
                isRunning = true;
                break;
            }
        }
        Log.i("ServiceUtils", className + " isRunning =  " + isRunning);
        return isRunning;

    }
}
