package com.daltarel.flashlight.event;

/**
 * Immutable. Posted by CallReceiver: the call LED going on (state 1) or off (state 0), or the
 * flash switched on or off.
 */
public class FlashEvent {

    public static final int TYPE_CALL_LED = 1;
    public static final int TYPE_FLASH_ON = 2;

    public final int type;

    /**
     * 来电闪光状态, 1 开启, 0 关闭
     */
    public final int state;

    /**
     * 闪烁次数, 0 为一直闪烁
     */
    public final int level;

    public final boolean flashOn;

    private FlashEvent(int type, int state, int level, boolean flashOn) {
        this.type = type;
        this.state = state;
        this.level = level;
        this.flashOn = flashOn;
    }

    public static FlashEvent ofCallLed(int state, int level) {
        return new FlashEvent(TYPE_CALL_LED, state, level, state == 1);
    }

    public static FlashEvent ofFlashOn(boolean on) {
        return new FlashEvent(TYPE_FLASH_ON, on ? 1 : 0, 0, on);
    }

    @Override
    public String toString() {
        return "FlashEvent{" +
                "mType=" + type +
                ", mState=" + state +
                ", mLevel=" + level +
                ", mFlashOn=" + flashOn +
                '}';
    }
}
