/*
 * Draws a horizontal row of star bitmaps centred in the view, each one full, half or empty
 * according to a fractional rating. onMeasure records the measured size and recomputes the star
 * size through setMaxRating. onDraw then lays the stars out left to right using that size and the
 * spacing.
 */
package com.daltarel.commercialize.wifiscan.function.wifi.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.daltarel.commercialize.wifiscan.R;

/**
 * 星星rating组件.
 */
public class RatingBar extends View {
    // 两颗星星中间的间距
    private int starSpacing = 4;
    private int maxRating = 5;
    /**
     * Starts at the maximum, so a bar whose rating was never set shows every star full.
     */
    private float rating = maxRating;

    /**
     * Side length in pixels of each square star, derived in setMaxRating from the measured width
     * and height.
     */
    private int starSize;
    private int measuredWidth;
    private int measuredHeight;
    private PaintFlagsDrawFilter drawFilter;
    private Bitmap starFull;
    private Bitmap starEmpty;
    private Bitmap starHalf;
    private Rect srcRect;
    private Rect destRect;
    private Paint paint;

    public RatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
                Paint.FILTER_BITMAP_FLAG);
        starFull = BitmapFactory.decodeResource(getResources(), R.drawable.wifi_ad_star);
        starHalf = BitmapFactory.decodeResource(getResources(), com.scene.control.R.drawable.star_half);
        starEmpty = BitmapFactory.decodeResource(getResources(), com.scene.control.R.drawable.star_blank);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        setMaxRating(maxRating);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source draws each whole bitmap, scaled to fit the starSize destination square.
        srcRect = null;
        destRect = new Rect(0, 0, starSize, starSize);

        canvas.setDrawFilter(drawFilter);
        // Centres the row horizontally. For example, width 200 with five 36-pixel stars and four
        // 4-pixel gaps gives (200 - 180 - 16) / 2 = 2. The stars are drawn from the top edge.
        destRect.left = (measuredWidth - (starSize * maxRating) - (starSpacing * (maxRating - 1))) / 2;
        destRect.right = destRect.left + starSize;

        for (int count = 0; count < maxRating; count++) {
            if (count > 0) {
                destRect.left = destRect.right + starSpacing;
                destRect.right = destRect.left + starSize;
            }

            // The star at position count is full when rating reaches count + 1, and half when
            // rating is at least count + 0.5 but below count + 1. For rating 3.7, stars 0 to 2 are
            // full, star 3 is half and star 4 is empty; at 3.4, star 3 is empty.
            if (count + 0.5f <= rating) {
                if (count + 1 > rating) {
                    canvas.drawBitmap(starHalf, srcRect, destRect, paint);
                } else {
                    canvas.drawBitmap(starFull, srcRect, destRect, paint);
                }
            } else {
                canvas.drawBitmap(starEmpty, srcRect, destRect, paint);
            }
        }
    }
    /**
     * 设置星星渲染的分数.
     **/
    public void setRating(float newRating) {
        rating = newRating;
        // postInvalidate can be called from any thread; the redraw runs on the UI thread.
        postInvalidate();
    }
    /**
     * 设置最大的rating.
     **/
    public void setMaxRating(int max) {
        // Example: width 200, spacing 4 and max 5 give (200 - 16) / 5 = 36, capped by the height.
        // Before measurement the sizes are still zero, which is why onMeasure calls this again.
        maxRating = max;
        starSize = Math.min((measuredWidth - ((maxRating - 1)
                * starSpacing)) / maxRating, measuredHeight);
    }
}
