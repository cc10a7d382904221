/*
 * Pairs a LockIconView with its x and y position, as public mutable fields filled by the
 * constructor.
 */
package com.business.scene.bean;

import com.business.scene.widget.LockIconView;

public class SceneWidgetParams {

    public int posX;
    public int posY;
    public LockIconView view;

    public SceneWidgetParams(int posX, int posY, LockIconView view) {
        this.posX = posX;
        this.posY = posY;
        this.view = view;
    }
}
