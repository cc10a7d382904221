/*
 * Lifecycle calls shared by in-call views: init, release and an active check.
 */
package com.daltarel.flashlight.ui.incall;

public interface InCallViewBase {
    boolean isActive();
    void init();
    void release();
}
