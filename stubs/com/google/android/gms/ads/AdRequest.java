// Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads): no network; see README "Stand-ins".
package com.google.android.gms.ads;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private final Set<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = new HashSet<String>(builder.testDevices);
    }

    /** True when this device's id (MD5 of the android id, upper-case hex) was added as a test device. */
    public boolean isTestDevice(Context context) {
        return testDevices.contains(deviceId(context));
    }

    static String deviceId(Context context) {
        ContentResolver resolver = context.getContentResolver();
        String androidId = resolver == null ? null : Settings.Secure.getString(resolver, "android_id");
        // An emulator gets the id "emulator" in this stub. Google Mobile Ads gives emulators its
        // own fixed id, AdRequest.DEVICE_ID_EMULATOR.
        if (TextUtils.isEmpty(androidId) || Build.DEVICE.startsWith("generic")) {
            return "emulator";
        }
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(androidId.getBytes());
            return String.format(Locale.US, "%032X", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    public static final class Builder {
        private final Set<String> testDevices = new HashSet<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
