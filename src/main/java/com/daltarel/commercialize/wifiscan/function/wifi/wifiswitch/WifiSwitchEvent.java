/*
 * Wraps an int code; the switch controller posts codes 0, 1 and 2.
 */
package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

public class WifiSwitchEvent {
    int type;

    public WifiSwitchEvent(int type) {
        this.type = type;
    }
}
