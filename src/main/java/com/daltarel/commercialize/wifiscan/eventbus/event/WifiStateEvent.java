/*
 * Empty event type with no fields; only its class identifies it.
 */
package com.daltarel.commercialize.wifiscan.eventbus.event;

public class WifiStateEvent {
}
