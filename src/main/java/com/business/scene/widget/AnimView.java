package com.business.scene.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a LayerContext's layers. While animating it ticks a DefaultTimeline and redraws at the set
 * frame rate; it starts when attached and stops when detached.
 */
public class AnimView extends View implements AnimDrawView {

    private LayerContext scene;
    private final Timeline timeline = new DefaultTimeline();
    /**
     * Milliseconds between frames; 16 is about 60 frames per second.
     */
    private long frameDelay = 16;
    private boolean animating;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // Checked on each frame, so a stop ends the chain even if a frame was already queued.
            if (animating) {
                timeline.tick();
                invalidate();
                postDelayed(this, frameDelay);
            }
        }
    };

    public AnimView(Context context) {
        super(context);
    }

    public AnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAnimScene(LayerContext scene) {
        this.scene = scene;
        scene.setView(this);
        scene.initHandler(Looper.getMainLooper());
    }

    public void setFPS(int fps) {
        if (fps > 0) {
            // Integer division: 60 gives 16 ms and 30 gives 33. A zero or negative fps is ignored.
            frameDelay = 1000 / fps;
        }
    }

    public void startAnim() {
        if (!animating && scene != null) {
            animating = true;
            timeline.start();
            scene.start();
            // Drops any pending frame, so only one frame chain runs.
            removeCallbacks(frameTask);
            post(frameTask);
        }
    }

    public void stopAnim() {
        if (animating) {
            animating = false;
            removeCallbacks(frameTask);
            timeline.stop();
            scene.stop();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs setAnimScene first. A scene set after attach starts only through startAnim.
        startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching, so no frame stays posted on a view that has left the window.
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scene != null && getWidth() > 0 && getHeight() > 0) {
            LayerGroup root = scene.getSceneHandler();
            // Layers added since the last frame get their size here.
            root.dispatchSizeChanged(getWidth(), getHeight());
            root.draw(canvas, getScrollX(), getScrollY(), timeline.getTime(), timeline.getInterval());
        }
    }
}
