/*
 * Static helpers that turn a blink level or a flash state event into flags, a blink interval in
 * milliseconds and a state category.
 */
package com.daltarel.flashlight.blink;

import com.daltarel.flashlight.camera.FlashController;
import com.daltarel.flashlight.event.FlashStateEvent;

public class FlashBlinkHelper {

    public static boolean isActive(FlashController.BlinkLevel level) {
        return level != null && level.getValue() > 0;
    }

    public static long getBlinkInterval(FlashController.BlinkLevel level) {
        // Level 4 yields 400 ms, a null level 1000 ms, and any other level (4 - value) * 200, so
        // level 1 gives 600 ms and level 3 gives 200 ms.
        return isMaxLevel(level) ? 400 : level == null ? 1000 : (4 - level.getValue()) * 200;
    }

    public static boolean isMaxLevel(FlashController.BlinkLevel level) {
        return level != null && level.getValue() == 4;
    }

    /**
     * Null maps to -1; disabled, unlit and not blinking maps to 3; enabled but unlit and not
     * blinking maps to 2; anything lit or blinking maps to 1.
     */
    public static int getStateType(FlashStateEvent event) {
        return event == null ? -1
                : !event.isEnable && !event.isLightOn && !event.isBlinkOn ? 3
                : !event.isLightOn && !event.isBlinkOn ? 2 : 1;
    }

    public static int getLevel(FlashController.BlinkLevel level) {
        return level == null ? 0 : level.getValue();
    }


}
