/*
 * Callbacks for locking and unlocking an int scene; unlock also passes a boolean.
 */
package com.business.scene;

public interface LockListener {
    public void onLocked(int scene);
    public void onUnLocked(int scene, boolean isConnectAd);
}
