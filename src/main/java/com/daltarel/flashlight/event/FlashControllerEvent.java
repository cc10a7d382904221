/*
 * Immutable event carrying blink mode and blink level, built new by
 * FlashEventFactory.newControllerEvent.
 */
package com.daltarel.flashlight.event;

public class FlashControllerEvent {

    /** 
     * 是否为闪烁模式
     */
    public final boolean blinkMode;

    /** 
     * 闪烁强度
     */
    public final int blinkLevel;

    public FlashControllerEvent(boolean mode, int level) {
        blinkMode = mode;
        blinkLevel = level;
    }

    /**
     * Used for logging; its labels differ from the field names.
     */
    @Override
    public String toString() {
        return "FlashControllerEvent{" +
                "mIsBlinkMode=" + blinkMode +
                ", mBlinkLevel=" + blinkLevel +
                '}';
    }
}
