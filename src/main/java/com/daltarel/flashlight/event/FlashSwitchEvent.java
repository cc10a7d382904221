/*
 * Immutable event carrying one on-or-off value, built new by FlashEventFactory.newSwitchEvent.
 */
package com.daltarel.flashlight.event;

public class FlashSwitchEvent {

    /** 
     * 开启或关闭闪光灯
     */
    public final boolean enabled;

    public FlashSwitchEvent(boolean enabled) {
        this.enabled = enabled;
    }

}
