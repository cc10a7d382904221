/*
 * Reads device identifiers from Settings and TelephonyManager, and a country code from the SIM or
 * the locale. getRegionCode prefers the SIM country and falls back to the locale country when that
 * is null or empty. Telephony lookups swallow every exception and return null instead.
 */
package com.ox.component.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceUtils {


    public static String getAndroidId(Context context) {
        String androidID = null;
        // A null context gives null rather than a lookup.
        if (context != null) {
            androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidID;
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            // A missing permission or a failing telephony service leaves the result null.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }


    public static String getLocaleCountry(Context context) {
        String country = context.getResources().getConfiguration().locale.getCountry();
        // The locale country is upper-cased, and an empty country stays empty.
        return country.toUpperCase();
    }


    public static String getSimCountryCode(Context context) {
        String simCountry = null;
        String simCountryIso = null;
        try {
            simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().trim();
        } catch (Exception e) {
        }
        if (!TextUtils.isEmpty(simCountryIso)) {
            // For a comma list such as " us, ca", trimming gives "us, ca" and the first non-blank
            // part "us" is returned without upper-casing; if both parts are blank the result is
            // null.
            if (simCountryIso.contains(",")) {
                String[] cIso = simCountryIso.split(",");
                if (cIso != null && cIso.length > 1) {
                    if (cIso[0] != null && !cIso[0].trim().equals("")) {
                        simCountry = cIso[0].trim();
                    } else if (cIso[1] != null && !cIso[1].trim().equals("")) {
                        simCountry = cIso[1].trim();
                    }
                    return simCountry;
                }
            }
            // A single code such as "gb" becomes "GB". "us," also lands here because split drops
            // the trailing empty part, so it becomes "US,".
            simCountry = simCountryIso.toUpperCase();
        }
        return simCountry;
    }


    public static String getRegionCode(Context context) {
        String country = getSimCountryCode(context);
        if (TextUtils.isEmpty(country)) {
            country = getLocaleCountry(context);
        }
        return country;
    }


}
