package com.daltarel.flashlight.event;

/**
 * Immutable. Posted when a counted blink run ends; FlashEventFactory.newLevelEvent builds a new
 * one on every call.
 */
public class FlashLevelEvent {

    /**
     * 闪烁强度
     */
    public final int blinkLevel;

    /**
     * 闪烁次数
     */
    public final int points;

    public FlashLevelEvent(int blinkLevel, int points) {
        this.blinkLevel = blinkLevel;
        this.points = points;
    }

    @Override
    public String toString() {
        return "FlashLevelEvent{" +
                "mBlinkLevel=" + blinkLevel +
                ", mPoints=" + points +
                '}';
    }
}
