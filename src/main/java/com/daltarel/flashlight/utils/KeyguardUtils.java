/*
 * Reports whether the device is currently locked or has a secure lock set. A keyguard in
 * restricted input mode answers true at once. Otherwise the secure-lock state comes from
 * KeyguardManager on Android M and later, or from LockPatternUtils through reflection on older
 * releases. KeyguardManager is asked again whenever that path throws or reports false.
 */
package com.daltarel.flashlight.utils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class KeyguardUtils {
    // Stores the unknown value in case it is needed
    public static String unknownValue = "UNABLE-TO-RETRIEVE";
    private static final String[] testKeys = {"test1", "test2"};

    @SuppressLint("NewApi")
    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.inKeyguardRestrictedInputMode()) {
            return true;
        } else {
            boolean isSecure = false;
            // The constructor lookup runs on every release. If the class is missing, even on M and
            // later, the exception skips straight to the fallback below, which asks
            // KeyguardManager the same question.
            try {
                Class<?> lpuClass = Class.forName("com.android.internal.widget.LockPatternUtils");
                Constructor<?> lpuConstructor = lpuClass.getDeclaredConstructor(Context.class);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    isSecure = keyguardManager.isKeyguardSecure();
                } else {
                    Method isSecureMethod = lpuClass.getDeclaredMethod("isSecure");
                    isSecure = (Boolean) isSecureMethod.invoke(lpuConstructor.newInstance(context));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!isSecure) {
                isSecure = keyguardManager.isKeyguardSecure();
            }

            return isSecure;
        }
    }
}
