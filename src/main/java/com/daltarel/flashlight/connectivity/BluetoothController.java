/*
 * Queries and switches the device's Bluetooth radio, fetching the default adapter lazily on each
 * call until one is found.
 */
package com.daltarel.flashlight.connectivity;

import android.bluetooth.BluetoothAdapter;

public class BluetoothController {

    private BluetoothAdapter adapter;

    public boolean isEnabled() {
        if (adapter == null) {
            // Stays null on devices without Bluetooth, and every method then reports false or does
            // nothing.
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter != null && adapter.isEnabled();
    }

    public boolean isTurningOnOrOff() {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter != null && (adapter.getState() == BluetoothAdapter.STATE_TURNING_ON ||
                adapter.getState() == BluetoothAdapter.STATE_TURNING_OFF);
    }

    public void setEnabled(boolean enabled) {
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }

        if (adapter != null) {
            boolean is = adapter.isEnabled();
            // enable and disable only start the change; isTurningOnOrOff reports true while the
            // adapter is still in transition.
            if (!enabled && is) {
                adapter.disable();
            } else if (enabled && !is) {
                adapter.enable();
            }
        }
    }
}
