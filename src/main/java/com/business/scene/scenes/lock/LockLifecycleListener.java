/*
 * Callbacks that lock pages send to observers when shown, destroyed or slid open.
 */
package com.business.scene.scenes.lock;

public interface LockLifecycleListener {
    /**
     * 在锁屏页显示时回调此方法
     */
    void onLockShown();

    /**
     * 在锁屏页销毁时回调此方法
     */
    void onLockDestroyed();

    /**
     * 在锁屏页被滑动解锁后调用此方法
     */
    void onLockDismissed();
}
