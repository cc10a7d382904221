/*
 * Holds the controller and state listener shared by presenters and defines the mutable FlashState
 * they publish. isActive defaults to the controller's lit state and reports false without a
 * controller.
 */
package com.daltarel.flashlight.presenter;

import com.daltarel.flashlight.camera.FlashController;

public abstract class FlashPresenterBase {

    protected FlashController controller;
    protected StateListener listener;

    public FlashPresenterBase(FlashController controller, StateListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    /**
     * State of flash.
     */
    public static class FlashState {
        public boolean enabled;
        public boolean lightOn;
        public boolean blinkOn;
        /**
         * Starts at 1 and returns to 1 after every snapshot, so any other code set on the live
         * state reaches exactly one copy.
         */
        public int descriptionCode = 1;
        public int blinkLevel;

        public FlashState(boolean enabled, boolean lightOn, boolean blinkOn) {
            this.enabled = enabled;
            this.lightOn = lightOn;
            this.blinkOn = blinkOn;
        }

        protected FlashState(boolean enabled, boolean lightOn, boolean blinkOn, int descriptionCode, int blinkLevel) {
            this.enabled = enabled;
            this.lightOn = lightOn;
            this.blinkOn = blinkOn;
            this.descriptionCode = descriptionCode;
            this.blinkLevel = blinkLevel;
        }

        /**
         * Easy to get a copy of state at some presenter point.
         */
        public FlashState snapshot() {
            // Copies all five fields first, then resets the live code, so the copy keeps the code
            // that was pending.
            FlashState state = new FlashState(enabled, lightOn, blinkOn, descriptionCode, blinkLevel);
            descriptionCode = 1;
            return state;
        }

        @Override
        public String toString() {
            return "State{" +
                    "isEnable=" + enabled +
                    ", isLightOn=" + lightOn +
                    ", isBlinkOn=" + blinkOn +
                    ", blinkLevel=" + blinkLevel +
                    ", descriptionCode=" + descriptionCode +
                    '}';
        }
    }

    public boolean isActive() {
        return controller != null ? controller.isLit() : false;
    }

    /**
     * FlashPresenter passes snapshots here, not its live state.
     */
    public interface StateListener {
        void onStateChanged(FlashState state);
    }
}
