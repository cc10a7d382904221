/*
 * Draws five stars from full, half and blank bitmaps for a float rating. onMeasure turns the
 * measured size into a square star size. onDraw places the stars left to right with 4dp gaps and
 * picks each bitmap by comparing its index with the rating. setRating stores a value and schedules
 * a redraw.
 */
package com.business.tools.ad.interstitial;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.business.tools.ad.log.DisplayUtils;
import com.scene.control.R;

public class RatingBar extends View {

    private Paint paint;
    private Bitmap fullStar;
    private Bitmap halfStar;
    private Bitmap emptyStar;
    private int measuredWidth;
    private int measuredHeight;

    /**
     * The default of 5 shows five full stars until setRating is called.
     */
    private float rating = 5;

    private Rect srcRect;
    private Rect dstRect;

    private int starSize;
    private PaintFlagsDrawFilter drawFilter;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initResources();


    }

    private void initResources() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        // The bitmaps are decoded once per instance, during construction.
        fullStar = BitmapFactory.decodeResource(getResources(), R.drawable.star_full);
        halfStar = BitmapFactory.decodeResource(getResources(), R.drawable.star_half);
        emptyStar = BitmapFactory.decodeResource(getResources(), R.drawable.star_blank);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();

        computeStarSize();
    }

    /**
     * Example: at density 2, a 200px width and 40px height give min((200 - 32) / 5, 40) = 33px
     * stars.
     */
    private void computeStarSize() {
        // five stars with four 4dp gaps, no taller than the view
        starSize = Math.min((measuredWidth - DisplayUtils.dpToPx(4) * 4) / 5 , measuredHeight);
        srcRect = new Rect(0, 0, starSize, starSize);
        dstRect = new Rect(0, 0, starSize, starSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The loop shifts dstRect to the right star by star, so it is rebuilt at x = 0 before each
        // pass.
        resetRects();

        /**
         * Anti-alias and filter the scaled star bitmaps
         */
        canvas.setDrawFilter(drawFilter);

        for (int i = 0; i < 5; i++) {
            if (i > 0) {

                int padding = DisplayUtils.dpToPx(4);

                // Each left edge is the previous right edge plus the gap, so with 33px stars and
                // an 8px gap the lefts are 0, 41, 82, 123 and 164.
                dstRect.left = padding + dstRect.right ;
                dstRect.right = dstRect.left + starSize;
            }

            // Star i is full when rating ≥ i + 1, half when i + 0.5 ≤ rating < i + 1, and empty
            // otherwise. A rating of 3.5 gives three full, one half and one empty, while 3.4 gives
            // three full and two empty.
            if (i + 0.5F <= rating) {

                if (i + 1 > rating) {
                    //need to draw Half Star
                    canvas.drawBitmap(halfStar, srcRect, dstRect, paint);
                } else { //draw full Star

                    canvas.drawBitmap(fullStar, srcRect, dstRect, paint);
                }
            } else { //draw empty Star

                canvas.drawBitmap(emptyStar, srcRect, dstRect, paint);
            }

        }
    }
    /**
     *  Rating score setter for star rating
     */
    public void setRating(float rating) {
        this.rating = rating;
        // postInvalidate may be called from a non-UI thread and only queues a redraw.
        postInvalidate();
    }

    private void resetRects() {
        // null source draws each whole star bitmap scaled into dstRect
        srcRect = null;
        dstRect = new Rect(0, 0, starSize, starSize);
    }
}
