package com.telvaria.sdk;

import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.telvaria.sdk.core.sensor.OrientationWatcher;

/** Turns the video screen between an orientation and its reverse as the device turns. */
class OrientationHandler implements OrientationWatcher.Callback {

    private final VideoActivity activity;

    OrientationHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN (-1) keeps the current orientation.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        int requested = activity.getRequestedOrientation();
        int wanted = requested;
        // Flips only within the current axis: landscape never turns into portrait here, and other
        // requested values are left alone.
        if (requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // Bounds are exclusive: 90 picks reverse landscape and 270 picks landscape, while
            // readings at exactly 45, 135, 225 or 315 change nothing.
            if (orientation > 45 && orientation < 135) {
                wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            } else if (orientation > 225 && orientation < 315) {
                wanted = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            }
        } else if (requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                || requested == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
            if (orientation > 135 && orientation < 225) {
                wanted = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
            } else if (orientation < 45 || orientation > 315) {
                wanted = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // Set only on a change, not on every sensor reading.
        if (wanted != requested) {
            activity.setRequestedOrientation(wanted);
        }
    }
}
