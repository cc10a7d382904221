/*
 * Builds a small JSON description of the device, with a "mac" value read from the kernel's network
 * interface file and a "device_id" chosen through a chain of fallbacks. getDeviceInfoJson asks
 * hasPermission whether the telephony identifier may be read at all, then falls back to the MAC
 * and finally to the secure-settings ANDROID_ID whenever the value so far is null or empty.
 */
package com.daltarel.push;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONObject;

public class DeviceInfo {

    // 检查是否已获得权限
    public static boolean hasPermission(Context context, String permission) {
        boolean granted = false;
        // From API 23 permissions are granted at run time, so the check calls
        // Context.checkSelfPermission by reflection; any failure in the lookup or the call is
        // swallowed and leaves the result false. Older releases grant at install time, so the
        // package manager answers for this app's own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                int result = (Integer) Class
                        .forName("android.content.Context")
                        .getMethod("checkSelfPermission", String.class)
                        .invoke(context, permission);
                granted = result == PackageManager.PERMISSION_GRANTED;
            } catch (Exception ignored) {
            }
        } else {
            PackageManager localPackageManager = context.getPackageManager();
            if (localPackageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            }
        }
        return granted;
    }

    public static String getDeviceInfoJson(Context context) {
        JSONObject jsonDeviceInfo = null;
        try {
            jsonDeviceInfo = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            // Without READ_PHONE_STATE the telephony identifier is never requested, and a
            // SecurityException from the call counts as no value.
            if (DeviceInfo.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                try {
                    device_id = tm.getDeviceId();
                } catch (SecurityException e) {
                    device_id = null;
                }
            }

            String mac;
            FileReader fstream;
            try {
                // wlan0 is tried first, then eth0. If eth0 is also missing, mac is left null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                try {
                    fstream = new FileReader(
                            "/sys/class/net/eth0/address");
                } catch (FileNotFoundException e2) {
                    fstream = null;
                }
            }

            if (fstream != null) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line of the file is taken as the address; an empty file makes
                    // readLine return null.
                    mac = in.readLine();
                } catch (IOException e) {
                    mac = null;
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                mac = null;
            }
            // With org.json, putting a null value removes the key, so when no address was read the
            // result has no "mac" entry at all.
            jsonDeviceInfo.put("mac", mac);
            // Fallback order is telephony id, then MAC, then ANDROID_ID, and each step runs only
            // if the value so far is null or empty; for example, no permission and neither a wlan0
            // nor an eth0 file leaves the ANDROID_ID as the device_id.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
            jsonDeviceInfo.put("device_id", device_id);

            return jsonDeviceInfo.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception was caught above, so callers get null rather than a
        // partial JSON string and must handle that.
        return null;
    }
}
