/*
 * Immutable event that pairs a caller-supplied tag with one of three scan statuses. Each static
 * factory builds the event for one status value.
 */
package com.daltarel.commercialize.wifiscan.eventbus.event;

public class OnWifiScanEvent {
    public final WifiScanStatus status;
    public final String         tag;

    /**
     * START_SCAN marks a scan starting, while WIFI_RISKY and WIFI_SAFED carry the verdict on the
     * network.
     */
    public enum WifiScanStatus {
        START_SCAN,
        WIFI_RISKY,
        WIFI_SAFED
    }

    public OnWifiScanEvent(String tag, WifiScanStatus status) {
        this.status = status;
        this.tag = tag;
    }

    public static OnWifiScanEvent forStartScan(String tag){
        return new OnWifiScanEvent(tag, WifiScanStatus.START_SCAN);
    }

    public static OnWifiScanEvent forWifiRisky(String tag){
        return new OnWifiScanEvent(tag, WifiScanStatus.WIFI_RISKY);
    }

    public static OnWifiScanEvent forWifiSafed(String tag){
        return new OnWifiScanEvent(tag, WifiScanStatus.WIFI_SAFED);
    }
}
