/*
 * Gathers device details: OS release, model and brand from Build, a SIM country code with a locale
 * fallback, and a device id. The device id is cached in the "device_id" SharedPreferences under
 * "random_id". getDeviceId reads the cached value first. When the default is returned, it fetches
 * the id through DeviceUtils.getImei and stores it back as a number.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ox.component.utils.DeviceUtils;

import java.util.Locale;

/**
 * @Description: 手机信息获取
 */
public class PhoneInfo {


    /**
     * 获取系统版本
     * @return
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取系统型号
     * @return
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 商标
     * @return
     */
    public static String getBrand() {
        return Build.BRAND;
    }


    /**
     * 获取SIM卡的国家信息
     *
     * @param context
     * @return
     */
    public static String getSimCountry(Context context) {
        String countryCode = null;
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // 获取SIM卡的国家代码
                countryCode = tm.getSimCountryIso().toUpperCase();
            }
        } catch (Throwable tr) {

        }

        // Falls back to the default locale's language, which is lower case. For example, an empty
        // SIM code on an English locale yields "en".
        if (countryCode == null || countryCode.equals("")) {
            Locale locale = Locale.getDefault();
            countryCode = locale.getLanguage();
        }
        return countryCode;
    }


    /**
     * 获取设备ID
     *
     * @param context
     * @return
     */
    public static String getDeviceId(Context context) {
        String deviceId = getStoredDeviceId(context);
        // The sixteen-zero default from getStoredDeviceId means no id has been stored yet. A null
        // context skips the fetch and returns null.
        if (context != null && (deviceId == null || deviceId.equals("0000000000000000"))) {
            try {
                deviceId = DeviceUtils.getImei(context);
                // Stores the id parsed as a long, so leading zeros are lost: "0123" is stored as
                // "123". A non-numeric or null id makes Long.valueOf throw. That exception is
                // printed, and the fetched value is returned without being stored.
                storeRandomId(context, Long.valueOf(deviceId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deviceId;
    }

    /**
     * 存的id
     *
     * @param context
     * @return
     */
    private static String getStoredDeviceId(Context context) {
        // With no context there is nothing to read, so null is returned.
        if (context == null) {
            return null;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_id",
                Context.MODE_PRIVATE);
        // When no id has been stored, the sixteen-zero default comes back.
        return sharedPreferences.getString("random_id", "0000000000000000");
    }

    /**
     * 存储id
     *
     * @param context
     * @param randomId
     */
    private static void storeRandomId(Context context, long randomId) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("device_id",
                Context.MODE_PRIVATE);
        String randomIdVal = String.valueOf(randomId);
        // apply writes the change asynchronously. A read made straight afterwards in the same
        // process still sees the new value.
        sharedPreferences.edit().putString("random_id", randomIdVal).apply();
    }




}
