/*
 * Event carrying whether blinking is on; FlashEventFactory reuses one shared instance.
 */
package com.daltarel.flashlight.event;

public class FlashBlinkEvent {

    /**
     * 闪烁是否打开
     */
    public boolean blinkOn;

}
