/*
 * Immutable event pairing a scan outcome with its source, which the detector fills with the
 * current Wi-Fi network name; each of the three static factories builds the event for one status.
 */
package com.daltarel.wifiscan.eventbus.event;

public class OnWifiScanEvent {
    public final WifiScanStatus status;
    public final String source;

    public enum WifiScanStatus {
        START_SCAN,
        WIFI_RISKY,
        WIFI_SAFED
    }

    public OnWifiScanEvent(String source, WifiScanStatus status) {
        this.status = status;
        this.source = source;
    }

    public static OnWifiScanEvent startScan(String source) {
        return new OnWifiScanEvent(source, WifiScanStatus.START_SCAN);
    }

    public static OnWifiScanEvent risky(String source) {
        return new OnWifiScanEvent(source, WifiScanStatus.WIFI_RISKY);
    }

    public static OnWifiScanEvent safe(String source) {
        return new OnWifiScanEvent(source, WifiScanStatus.WIFI_SAFED);
    }
}
