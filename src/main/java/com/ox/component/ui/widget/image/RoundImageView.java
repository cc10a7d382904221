package com.ox.component.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a rounded rectangle with its own radius per corner.
 */
public class RoundImageView extends ImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private float[] mRadii;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param radii eight values in px: x and y of top-left, top-right, bottom-right, bottom-left
     */
    public void setRadius(float[] radii) {
        mRadii = radii;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without radii the image draws unclipped.
        if (mRadii != null) {
            // The rectangle is rebuilt on every draw, so the clip follows size changes.
            mRect.set(0, 0, getWidth(), getHeight());
            mClipPath.reset();
            mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
            // The clip must be set before super.onDraw so the image is drawn inside it.
            canvas.clipPath(mClipPath);
        }
        super.onDraw(canvas);
    }
}
