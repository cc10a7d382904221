/*
 * Draws a row of maxRating star bitmaps, centered horizontally, each drawn full, half or blank
 * according to rating. onMeasure recomputes the star size from the measured width and height.
 * setRating only stores the value and requests a redraw, so onDraw uses whatever size the last
 * measure produced.
 */
package com.daltarel.commercialize.batmobi.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltarel.commercialize.batmobi.R;

/**
 * RatingBar评星
 */

public class RatingBar extends View {
    private Bitmap starBlank;
    private Bitmap starBlack;
    private Bitmap starHalf;

    private Paint mPaint;
    private PaintFlagsDrawFilter mDrawFilter;
    /**
     * Shows five full stars until setRating is called.
     */
    private float rating = 5;
    /**
     * Gap in pixels between neighbouring stars.
     */
    private int starSpacing = 4;

    private int with, height;
    private Rect srcRect;
    private Rect desrect;
    private int startSize;
    private int maxRating = 5;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        starBlack = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_ad_star);
        starHalf = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_star_half);
        starBlank = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_star_blank);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        with = getMeasuredWidth();
        height = getMeasuredHeight();
        // Re-derives the star size from the new measured size.
        setMaxRating(maxRating);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source draws the whole of each star bitmap, scaled into the slot.
        srcRect = null;
        desrect = new Rect(0, 0, startSize, startSize);

        canvas.setDrawFilter(mDrawFilter);
        // This left edge centers the whole row; for example, width 200, star size 20, five stars
        // and spacing 4 give (200 - 100 - 16) / 2 = 42.
        desrect.left = (with - startSize * maxRating - starSpacing * (maxRating - 1)) / 2;
        desrect.right = desrect.left + startSize;
        for (int i = 0; i < maxRating; i++) {
            if (i > 0) {
                desrect.left = desrect.right + starSpacing;
                desrect.right = desrect.left + startSize;
            }
            // Star i is full when rating >= i + 1, half when i + 0.5 <= rating < i + 1, and blank
            // otherwise; for example, rating 3.5 gives three full stars, one half and one blank.
            if (i + 0.5f <= rating) {
                if (i + 1 > rating) {
                    canvas.drawBitmap(starHalf, srcRect, desrect, mPaint);
                } else {
                    canvas.drawBitmap(starBlack, srcRect, desrect, mPaint);
                }
            } else {
                canvas.drawBitmap(starBlank, srcRect, desrect, mPaint);
            }
        }
    }

    public void setRating(float rating) {
        this.rating = rating;
        // postInvalidate allows this call from any thread, and the star size is not recomputed
        // here.
        postInvalidate();
    }

    public void setMaxRating(int rating) {
        this.maxRating = rating;
        // Each star gets an equal share of the width after spacing, capped by the view height; for
        // example, width 200, height 30 and five stars give (200 - 16) / 5 = 36, capped to 30.
        startSize = Math.min((with - (maxRating - 1) * starSpacing) / maxRating, height);
    }
}
