package com.business.scene.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The lock's content, slid sideways to unlock: released past a third of its width it reports
 * onSlideComplete, otherwise it slides back. The charge lock (type 1) slides to the right only,
 * the screen lock (type 2) either way. A tap on a bottom block (in screen coordinates) goes to the
 * BottomIconListener instead. Only touches that no child takes reach it.
 */
public class ChargeLayout extends FrameLayout {

    public interface ChargeListener {
        void onSlideComplete();
    }

    public interface BottomIconListener {
        void onLeftIcon();

        void onRightIcon();
    }

    private static final int BLOCK_NONE = 0;
    private static final int BLOCK_LEFT = 1;
    private static final int BLOCK_RIGHT = 2;

    /**
     * 1 is the charge lock; any other value slides both ways.
     */
    private int lockType = 1;
    private ChargeListener chargeListener;
    private BottomIconListener bottomIconListener;
    private Rect bottomLeftBlock;
    private Rect bottomRightBlock;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downBlock;
    private boolean dragging;

    public ChargeLayout(Context context) {
        this(context, null);
    }

    public ChargeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setOnChargeLayoutListener(ChargeListener listener) {
        chargeListener = listener;
    }

    public void setBottomIconListener(BottomIconListener listener) {
        bottomIconListener = listener;
    }

    public void setBottomLeftBlock(Rect rect) {
        bottomLeftBlock = rect;
    }

    public void setBottomRightBlock(Rect rect) {
        bottomRightBlock = rect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates, matching the bottom blocks. The view's own translation therefore
        // does not shift the touch.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                dragging = false;
                downBlock = blockAt((int) x, (int) y);
                // Stops a running slide-back so it does not fight the new drag.
                animate().cancel();
                // True on down, so the rest of the gesture comes here.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                // A drag starts only after the finger moves past the touch slop, and more sideways
                // than up or down. A tap never moves the content.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    dragging = true;
                }
                if (dragging) {
                    setTranslationX(slideOffset(dx));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Measured on the finger offset, not the current translation: on a 1080 px
                    // wide view, more than 360 px. After onSlideComplete the content stays where
                    // it was left.
                    if (Math.abs(slideOffset(x - downX)) > getWidth() / 3f) {
                        if (chargeListener != null) {
                            chargeListener.onSlideComplete();
                        }
                    } else {
                        animate().translationX(0).setDuration(200).start();
                    }
                } else if (downBlock != BLOCK_NONE && downBlock == blockAt((int) x, (int) y) && bottomIconListener != null) {
                    if (downBlock == BLOCK_LEFT) {
                        bottomIconListener.onLeftIcon();
                    } else {
                        bottomIconListener.onRightIcon();
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Cancel always slides back and never completes.
                animate().translationX(0).setDuration(200).start();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private float slideOffset(float dx) {
        // The charge lock clamps leftward movement to 0, so a left swipe never unlocks it.
        return lockType == 1 ? Math.max(0, dx) : dx;
    }

    private int blockAt(int x, int y) {
        // Where the two rects overlap, the left block wins.
        if (bottomLeftBlock != null && bottomLeftBlock.contains(x, y)) {
            return BLOCK_LEFT;
        }
        if (bottomRightBlock != null && bottomRightBlock.contains(x, y)) {
            return BLOCK_RIGHT;
        }
        return BLOCK_NONE;
    }
}
