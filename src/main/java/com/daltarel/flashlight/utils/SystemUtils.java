package com.daltarel.flashlight.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telecom.TelecomManager;

import com.daltarel.flashlight.app.AppApplication;

public class SystemUtils {

    /**
     * Answers the ringing call through TelecomManager, where the system has it and the app may
     * answer calls, else with a headset key press.
     */
    public static void acceptCall() {
        Context context = AppApplication.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            telecomManager.acceptRingingCall();
        } else {
            MediaKeyUtils.sendMediaPlayKeyEvent();
        }
    }
}
