/*
 * Callback contract for a view that reacts to a SceneContext passed to its one method.
 */
package com.business.scene.widget;

import com.business.scene.bean.SceneContext;

public interface LockIconView {
    public void handle(SceneContext sc);
}
