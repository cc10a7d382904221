/*
 * Event carrying whether the flash is enabled; FlashEventFactory reuses one shared instance.
 */
package com.daltarel.flashlight.event;

public class FlashEnableEvent {

    /**
     * 是否启用
     */
    public boolean enabled;

}
