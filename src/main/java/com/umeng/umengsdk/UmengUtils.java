/*
 * Helpers that build a JSON device-info string and check a permission in a way that works across
 * API levels.
 */
package com.umeng.umengsdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class UmengUtils {
    public static String getDeviceInfo(Context context) {
        // Returns null only if building the JSON throws; otherwise it returns the text
        // {"device_id":"0"}.
        String deviceInfo = null;
        try {
            JSONObject json = new JSONObject();
            String deviceId = "0";
            json.put("device_id", deviceId);
            deviceInfo = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**检查权限。*/
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        // From API 23, Context.checkSelfPermission is called by reflection, and any reflection or
        // invocation failure yields false.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            //低于23 直接使用PackageManager.PERMISSION_GRANTED判断
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

}
