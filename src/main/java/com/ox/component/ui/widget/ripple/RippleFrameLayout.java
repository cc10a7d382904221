/*
 * Draws a RippleEffect underneath the children of a FrameLayout. Its bounds follow the view size,
 * its hotspot follows touches and its state follows the drawable state. The effect calls
 * onRippleInvalidate to ask for a redraw. When disabled, hotspot updates, state updates and
 * drawing are all skipped, but the effect object is kept and can be enabled again.
 */
package com.ox.component.ui.widget.ripple;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class RippleFrameLayout extends FrameLayout implements RippleEffect.RippleEffectListener {

    private RippleEffect rippleEffect;
    private boolean effectEnabled = true;

    public RippleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEffect();
    }

    private void initEffect() {
        rippleEffect = new RippleEffect(getContext());
        rippleEffect.setListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (rippleEffect != null) {
            // Keeps the ripple's bounds equal to the view, so it covers the whole layout at any
            // size.
            rippleEffect.setBounds(0, 0, w, h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The result from super is returned unchanged, so the ripple never changes whether a touch
        // is consumed. Move events keep arriving only if the down event was consumed.
        boolean result = super.onTouchEvent(ev);
        final int action = ev.getAction();
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE)
            && rippleEffect != null && effectEnabled) {

            rippleEffect.setHotspot(ev.getX(), ev.getY());
        }
        return result;
    }

    @Override protected void dispatchDraw(Canvas canvas) {
        if (rippleEffect != null && effectEnabled) {
            // Drawn before super.dispatchDraw, so the children paint over the ripple.
            rippleEffect.draw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    @Override public void refreshDrawableState() {
        super.refreshDrawableState();
        if (rippleEffect != null && effectEnabled) {
            // Pressed and other state changes reach the ripple, letting it show or fade its
            // highlight.
            rippleEffect.setState(getDrawableState());
        }
    }

    public void setEffectEnabled(boolean enabled) {
        effectEnabled = enabled;
    }

    public RippleEffect getEffect() {
        return rippleEffect;
    }

    public void setMask(int resId) {
        // Relies on the constructor having created rippleEffect.
        rippleEffect.setMask(getContext().getResources().getDrawable(resId));
    }

    // RippleEffectListener callback.
    @Override public void onRippleInvalidate(RippleEffect effect) {
        // Redraws so that dispatchDraw paints the effect's latest frame.
        invalidate();
    }
}
