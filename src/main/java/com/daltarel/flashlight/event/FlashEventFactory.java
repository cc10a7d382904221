/*
 * Central source of flashlight event objects. Events with no data or a single mutable flag come
 * from shared static instances, and the rest are built new on each call.
 */
package com.daltarel.flashlight.event;

import com.daltarel.flashlight.presenter.FlashPresenterBase;

public class FlashEventFactory {

    private static final FlashOffEvent offEvent = new FlashOffEvent();
    private static final FlashOnEvent onEvent = new FlashOnEvent();
    private static final FlashToggleEvent toggleEvent = new FlashToggleEvent();
    private static final FlashEnableEvent enableEvent = new FlashEnableEvent();
    private static final FlashBlinkEvent blinkEvent = new FlashBlinkEvent();
    private static final ScreenStateEvent screenEvent = new ScreenStateEvent();

    public static FlashOnEvent getOnEvent() {
        return onEvent;
    }

    public static FlashToggleEvent getToggleEvent() {
        return toggleEvent;
    }

    public static FlashOffEvent getOffEvent() {
        return offEvent;
    }

    /**
     * Controller, level, state and switch events are new objects on every call, so each keeps the
     * values it was built with.
     */
    public static FlashControllerEvent newControllerEvent(boolean mode, int blinkLevel) {
        return new FlashControllerEvent(mode, blinkLevel);
    }

    public static FlashLevelEvent newLevelEvent(int blinkLevel, int points) {
        return new FlashLevelEvent(blinkLevel, points);
    }

    public static FlashStateEvent newFlashStateEvent(FlashPresenterBase.FlashState state) {
        return new FlashStateEvent(state);
    }

    public static FlashSwitchEvent newSwitchEvent(boolean isOn) {
        return new FlashSwitchEvent(isOn);
    }

    public static FlashEnableEvent enableEvent(boolean isEnable) {
        // Overwrites the shared instance's flag before returning it, so an earlier reference held
        // elsewhere sees the new value as well.
        enableEvent.enabled = isEnable;
        return enableEvent;
    }

    public static FlashBlinkEvent blinkEvent(boolean isOn) {
        // Same shared-instance rule as enableEvent.
        blinkEvent.blinkOn = isOn;
        return blinkEvent;
    }

    public static ScreenStateEvent screenEvent(boolean isOn) {
        // Same shared-instance rule as enableEvent.
        screenEvent.screenOn = isOn;
        return screenEvent;
    }

}
