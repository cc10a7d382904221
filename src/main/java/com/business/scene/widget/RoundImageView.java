/*
 * Draws its drawable stretched to the view's size and clipped to a rounded rectangle or a circle,
 * with per-corner options that keep corners square. XML attributes read once at construction pick
 * the shape and radius. onSizeChanged fixes the drawing bounds, and each onDraw rebuilds a
 * BitmapShader from the current drawable before filling the shape with it. Exceptions during
 * drawing are caught, so a failed frame draws nothing instead of crashing.
 */
package com.business.scene.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.business.newscene.R;
import com.business.scene.util.DensityUtils;
import com.business.scene.util.Logger;

/**
 * Round image view.
 * you can set around is not round by the following properties
 *
 * lockTopLeftNotRound
 * lockTopRightNotRound
 * lockBottomLeftNotRound
 * lockBottomRightNotRound
 * lockTopLeftRoundOnly
 * lockTopRightRoundOnly
 * lockIsCircle
 * lockRoundRadius
 *
 *
 */
public class RoundImageView extends ImageView {
    private Paint paint;
    private Matrix matrix;
    private RectF bounds;
    /**
     * Default corner radius of 7dp converted to pixels, used when lockRoundRadius is absent;
     * setRadius can replace it later.
     */
    private float roundRadius = DensityUtils.dpToPx(7.0F);
    /**
     * Each of the four *Square flags paints an extra radius-sized square over one corner, hiding
     * that corner's rounding.
     */
    private boolean topLeftSquare;
    private boolean topRightSquare;
    private boolean bottomLeftSquare;
    private boolean bottomRightSquare;

    private boolean circle;
    /**
     * Each RoundOnly flag grows the drawn rectangle past two edges, so that only one top corner's
     * rounding falls inside the view.
     */
    private boolean topLeftRoundOnly;
    private boolean topRightRoundOnly;

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);

        bottomRightSquare = array.getBoolean(R.styleable.RoundImageView_lockBottomRightNotRound, false);
        bottomLeftSquare = array.getBoolean(R.styleable.RoundImageView_lockBottomLeftNotRound, false);
        topLeftSquare = array.getBoolean(R.styleable.RoundImageView_lockTopLeftNotRound, false);
        topRightSquare = array.getBoolean(R.styleable.RoundImageView_lockTopRightNotRound, false);

        topLeftRoundOnly = array.getBoolean(R.styleable.RoundImageView_lockTopLeftRoundOnly, false);
        topRightRoundOnly = array.getBoolean(R.styleable.RoundImageView_lockTopRightRoundOnly, false);

        circle = array.getBoolean(R.styleable.RoundImageView_lockIsCircle, false);

        // getDimension returns pixels, so the attribute may be given in dp or any other dimension
        // unit.
        roundRadius = array.getDimension(R.styleable.RoundImageView_lockRoundRadius, roundRadius);

        // The flags are copied into plain fields before recycling, so nothing from the TypedArray
        // is kept.
        array.recycle();

        matrix = new Matrix();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (getDrawable() == null) {
                return;
            }
            // Rebuilt every frame, so a changed drawable or size shows without extra hooks; a
            // non-bitmap drawable is converted again on each draw.
            updateShader();
            if (circle) {

                // Centre and radius use integer division, and the radius comes from the width
                // only. For a 101x80 view the circle sits at (50, 40) with radius 46.
                canvas.drawCircle(getWidth()/2,getHeight()/2,getWidth()/2-4,paint);
            } else {
                if (topLeftRoundOnly) {
                    // Extending bottom and right by 20px pushes three corners' arcs outside the
                    // canvas, leaving only the top-left corner visibly rounded; topRightRoundOnly
                    // does the same towards the left.
                    bounds.bottom += 20;
                    bounds.right += 20;
                }
                if (topRightRoundOnly) {
                    bounds.bottom += 20;
                    bounds.left -= 20;
                }

                canvas.drawRoundRect(bounds, roundRadius, roundRadius, paint);
                // The same shader paint fills each square, so the covered corner shows image
                // pixels in place of the cut-away arc.
                if (topLeftSquare) {
                    canvas.drawRect(0, 0, roundRadius, roundRadius, paint);
                }

                if (topRightSquare) {
                    canvas.drawRect(getWidth() - roundRadius, 0, getWidth(), roundRadius, paint);
                }

                if (bottomLeftSquare) {
                    canvas.drawRect(0, getHeight() - roundRadius, roundRadius, getHeight(), paint);
                }

                if (bottomRightSquare) {
                    canvas.drawRect(getWidth() - roundRadius, getHeight() - roundRadius,
                            getWidth(), getHeight(), paint);
                }
            }
        } catch (Exception e) {
            if (Logger.DEBUG) e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bounds is created only here, and onDraw relies on it, so layout must have run before the
        // first draw.
        bounds = new RectF(0, 0, getWidth(), getHeight());
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered once at its
     * intrinsic size. A drawable without an intrinsic size reports -1, createBitmap rejects that,
     * and the exception silently ends that onDraw call.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }

        return bitmap;
    }

    private void updateShader() {
        Drawable mDrawable = getDrawable();
        if (null == mDrawable) {
            return;
        }
        Bitmap bitmap = drawableToBitmap(mDrawable);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Width and height are scaled independently, so the aspect ratio is not kept: a 200x200
        // bitmap in a 100x50 view gets a scale of 0.5 by 0.25.
        float scaleW = getWidth() * 1.0f / bitmap.getWidth();
        float scaleH = getHeight() * 1.0f / bitmap.getHeight();
        matrix.setScale(scaleW, scaleH);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
    }

    /**
     * Takes effect on the next draw; no invalidate is issued here.
     */
    public void setRadius(int radius) {
        this.roundRadius = radius;
    }
}
