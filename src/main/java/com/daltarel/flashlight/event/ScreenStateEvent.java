/*
 * Event carrying whether the screen is on; FlashEventFactory reuses one shared instance.
 */
package com.daltarel.flashlight.event;

public class ScreenStateEvent {

    /**
     * 屏幕是否开启
     */
    public boolean screenOn;
}
