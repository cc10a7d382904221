/*
 * Holds one enabled flag, false until setEnabled is called.
 */
package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

public class WifiSwitchState {

    private boolean enabled = false;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
