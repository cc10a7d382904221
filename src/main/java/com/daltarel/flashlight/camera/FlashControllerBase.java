/*
 * Enforces initialization for controllers: initialize() sets the flag, and each of the five
 * command and query methods here throws IllegalStateException until then. By default hasFlash and
 * isLit report false.
 */
package com.daltarel.flashlight.camera;

public abstract class FlashControllerBase implements FlashController {

    boolean initialized;

    @Override
    public void initialize() {
        initialized = true;
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("you must called initialize before use!");
        }
    }

    @Override
    public void setLightOn(boolean lit) {
        checkInitialized();
    }

    @Override
    public void setBlinkLevel(BlinkLevel level) {
        checkInitialized();
    }

    @Override
    public void setHoldCamera(boolean hold) {
        checkInitialized();
    }

    @Override
    public boolean hasFlash() {
        checkInitialized();
        return false;
    }

    @Override
    public boolean isLit() {
        checkInitialized();
        return false;
    }
}
