/*
 * Reads and writes the system auto-rotate setting through the application context's content
 * resolver.
 */
package com.daltarel.flashlight.connectivity;

import android.provider.Settings;

import com.daltarel.flashlight.app.AppApplication;

public class AutoRotateController {

    public AutoRotateController() {
    }

    public boolean isAutoRotateEnabled() {
        boolean auto = true;
        try {
            // The setting counts as enabled only when it holds 1; any failure to read it,
            // including a missing setting, reports disabled.
            auto = Settings.System.getInt(
                    AppApplication.getAppContext().getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION) == 1;
        } catch (Exception e) {
            auto = false;
            e.printStackTrace();
        }

        return auto;
    }

    public void setAutoRotate(boolean enabled) {
        // Writes only when the requested value differs; a refused write is printed and otherwise
        // ignored.
        if (enabled != isAutoRotateEnabled()) {
            try {
                Settings.System.putInt(
                        AppApplication.getAppContext().getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, enabled ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
