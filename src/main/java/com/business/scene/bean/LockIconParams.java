/*
 * Carries an icon's position, size, label and click listener as public mutable fields filled by
 * the constructor; nothing is checked, so null values and negative sizes pass through.
 */
package com.business.scene.bean;

import com.business.scene.LockIconOnClickListener;

public class LockIconParams {

    public int posX;
    public int posY;
    public int width;
    public int height;

    public String label;
    public LockIconOnClickListener clickListener;

    public LockIconParams(int posX, int posY, int width, int height, String label, LockIconOnClickListener clickListener) {
        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.label = label;
        this.clickListener = clickListener;
    }
}
