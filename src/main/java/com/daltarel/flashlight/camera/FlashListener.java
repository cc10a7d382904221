package com.daltarel.flashlight.camera;

/**
 * Listener to listen flashlight state change.
 */
public interface FlashListener {

    /**
     * Will be called when light state changed.
     *
     * @param lighting true if light on.
     */
    void onLightChanged(boolean lighting);

    /**
     * Will be called when light availability changed.
     *
     * @param avial true if flashlight is available
     */
    void onAvailabilityChanged(boolean avial);

    /**
     * Will be called when blink state changed.
     *
     * @param on true if flash on
     */
    void onBlinkChanged(boolean on);

    /**
     * Will be called when light error occurs.
     */
    void onError();
}
