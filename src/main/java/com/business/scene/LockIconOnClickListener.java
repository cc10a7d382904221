/*
 * Callback interface with a single no-argument method, onIconClciked.
 */
package com.business.scene;

public interface LockIconOnClickListener {
    public void onIconClciked();
}
