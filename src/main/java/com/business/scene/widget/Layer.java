/*
 * Base for a drawable layer that keeps its own size, a visible flag, a paused flag and the
 * LayerContext that owns it. Subclasses paint through the abstract draw method and react to new
 * sizes through onSizeChanged.
 */
package com.business.scene.widget;

import android.graphics.Canvas;

public abstract class Layer {
    private int width = -1;
   private int height = -1;
    private boolean visible = true;

    private boolean paused = false;
    protected LayerContext owner;

    public Layer(LayerContext owner) {
        this.owner = owner;
    }

    void resume() {
        paused = false;
    }

    /**
     * Setting both sizes back to -1 makes the next setSize call count as a change, so
     * onSizeChanged fires again even if the size is the same.
     */
    void reset() {
        width = -1;
        height = -1;
        paused = true;
    }

    void setSize(int width, int height) {
        if(width != this.width || height != this.height) {
            this.width = width;
            this.height = height;
            onSizeChanged(this.width, this.height);
        }
    }

    void dispatchSizeChanged(int width, int height) {
        setSize(width, height);
    }

    protected int getWidth(){
        return  width;
    }

    protected int getHeight(){
        return height;
    }

    protected void onSizeChanged(int width, int height) {
    }

    public boolean isVisible() {
        return visible;
    }

    protected abstract void draw(Canvas canvas, int actionMode, int lockOption, long time, long interval);

}
