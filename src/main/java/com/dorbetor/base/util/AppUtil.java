package com.dorbetor.base.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * App and device facts sent with the strategy request.
 */
public class AppUtil {

    /**
     * MD5 of the UTF-8 text as 32 lower-case hex digits.
     */
    public static String hash(String text) {
        try {
            // A null text ends as an IllegalStateException wrapping the NullPointerException.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff maps the signed byte into 0 to 255, so -1 prints as "ff" and 10 as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package cannot be found.
            return 0;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Country of the current configuration, e.g. "US".
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Empty when the locale has no country, as with a bare "en".
        return locale.getCountry();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
