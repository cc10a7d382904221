/*
 * Static helpers shared by the Google Mobile Ads wrappers. getErrorMessage turns an SDK error code
 * into the text passed to onLoadError. getAndroidIdHash produces the device identifier that load
 * adds as a test device when cacheable is set.
 */
package com.daltarel.commercialize.ad.admob;

import android.content.ContentResolver;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.ox.component.AppContextHolder;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class AdMobUtils {
    public static String getErrorMessage(int errorCode) {
        // Four SDK error codes have their own text; any other code, including future ones, falls
        // through to the generic message below.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "no fill";
        }

        return "unknown error";
    }

    public static String getAndroidIdHash() {
        ContentResolver contentResolver = AppContextHolder.getContext().getContentResolver();
        // With no resolver the id stays null, which leads to the emulator branch below.
        String androidId = contentResolver == null ? null : Settings.Secure.getString(contentResolver, "android_id");
        // Emulators and devices without an android id get the fixed "emulator" id.
        if (!TextUtils.isEmpty(androidId) && !Build.DEVICE.startsWith("generic")) {
            String hash = null;
            // Each pass asks for a fresh MD5 digest; the first success returns at once, and if
            // both passes throw, hash stays null and null is returned.
            for (int i = 0; i < 2; i++) {
                try {
                    MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                    messageDigest.update(androidId.getBytes());
                    // The 16-byte digest gives 32 hex digits; %032X pads with leading zeros that
                    // BigInteger drops, so a digest starting with byte 0x0A still prints as
                    // "0A..." in uppercase.
                    hash = String.format(Locale.US, "%032X", new BigInteger(1, messageDigest.digest()));
                    return hash;
                } catch (NoSuchAlgorithmException e) {
                }
            }
            return hash;
        } else {
            return "emulator";
        }
    }
}
