/*
 * Contract for a flash controller: listener registration, light, blink-level and hold-camera
 * commands, queries for flash presence and lit state, and teardown. BlinkLevel carries a rate and
 * a level; getLevel reports negative levels as 0, getValue returns the same number as getRate, and
 * toString shows only the rate.
 */
package com.daltarel.flashlight.camera;

public interface FlashController {

    void initialize();

    void addListener(FlashListener listener);

    void setBlinkLevel(BlinkLevel blinkLevel);

    void setLightOn(boolean on);

    void removeListener(FlashListener listener);

    void setHoldCamera(boolean hold);

    boolean hasFlash();

    boolean isLit();

    BlinkLevel getBlinkLevel();

    void destroy();

    class BlinkLevel {
        int level;
        int rate;

        public BlinkLevel() {
            this.level = 0;
            this.rate = 0;
        }

        public BlinkLevel(int rate) {
            this.level = 0;
            this.rate = 0;
            this.rate = rate;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public int getRate() {
            return this.rate;
        }

        public int getValue() {
            return this.rate;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level > 0 ? this.level : 0;
        }

        public String toString() {
            return "BlinkLevel{mRate=" + this.rate + '}';
        }
    }
}
