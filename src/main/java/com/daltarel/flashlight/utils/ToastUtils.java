/*
 * Shows short or custom-duration toasts from text or a resource id, with every method gated by one
 * shared flag.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * Static and public, so setting it false anywhere silences every method here until it is set
     * back to true.
     */
    public static boolean enabled = true;

    public static void showToast(Context context, CharSequence text) {
        if (enabled) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(Context context, int id) {
        if (enabled) {
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastDuration(Context context, CharSequence text, int duration) {
        if (enabled) {
            Toast.makeText(context, text, duration).show();
        }
    }

    public static void showToastResDuration(Context context, int id, int duration) {
        if (enabled) {
            Toast.makeText(context, id, duration).show();
        }
    }
}
