/*
 * Data-free event type; FlashEventFactory.getOnEvent hands out one shared instance of it.
 */
package com.daltarel.flashlight.event;

public class FlashOnEvent {
}
