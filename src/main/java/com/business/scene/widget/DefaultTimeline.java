/*
 * Advances a millisecond clock by one frame interval per tick, scaled by speed, and retunes that
 * interval from the measured frame rate. Each tick feeds FpsCounter, whose rate is read and
 * cleared once per one-second window.
 */
package com.business.scene.widget;

public class DefaultTimeline implements Timeline {

    private long time;
    private long interval;
    private float speed;
    private final FpsCounter fpsCounter;

    public DefaultTimeline() {
        interval = 16;
        speed = 1.0F;
        fpsCounter = new FpsCounter();
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void reset() {
        time = 0;
    }

    @Override
    public long getInterval() {
        return (long)((float)interval * speed);
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void tick() {
        fpsCounter.onFrame();
        int fps = fpsCounter.consumeFps();
        // consumeFps is non-zero only on the tick that closes a window; rates of 25 or less keep
        // the previous interval, while e.g. 50 fps gives 1000 / 50 = 20 ms.
        if (fps > 25) {
            interval = 1000 / fps;
        }
        // The compound assignment truncates the float product back to long, e.g. a 20 ms interval
        // at speed 1.5 adds 30.
        time += interval * speed;
    }

    @Override
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    private class FpsCounter {
        int frameCount;
        long lastSampleTime;
        int fps;

        void onFrame() {
            if (lastSampleTime == 0 ||
                    System.currentTimeMillis() - lastSampleTime >= 1100) {
                lastSampleTime = System.currentTimeMillis();
                frameCount = 0;
                return;
            }
            frameCount++;
            if (System.currentTimeMillis() - lastSampleTime >= 1000) {
                fps = frameCount;
                lastSampleTime = System.currentTimeMillis();
                frameCount = 0;
            }
        }

        int consumeFps() {
            int f = fps;
            fps = 0;
            return f;
        }
    }
}
