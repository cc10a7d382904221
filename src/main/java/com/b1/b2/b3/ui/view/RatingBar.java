/*
 * Draws maxRating star bitmaps in a horizontally centered row, each one full, half or empty
 * according to rating. onMeasure records the view size and recomputes the star size through
 * setMaxRating. onDraw then lays the stars out left to right with starSpacing pixels between them.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.b1.b2.b3.R;

public class RatingBar extends View {
    // 用来画评分的星星图片
    private Bitmap fullStar, emptyStar, halfStar;
    // 图片间的间隔
    private int starSpacing = 4;
    // View的宽度
    private int measuredWidth;
    // View的高度
    private int measuredHeight;
    // 最大星星数
    private int maxRating = 5;
    // 当前的星星
    private float rating = maxRating;
    // 画笔
    private Paint paint;
    // 单个星星的宽度(单位px)
    private int starSize;
    // 画笔中裁剪图片的矩形区域(原图片)
    private Rect srcRect;
    // 画笔中裁剪图片显示的矩形区域(目标显示图片)
    private Rect dstRect;
    private PaintFlagsDrawFilter drawFilter;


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
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);
        fullStar = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_ad_star);
        halfStar = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_star_half);
        emptyStar = BitmapFactory.decodeResource(getResources(), R.drawable.commercialize_star_blank);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        measuredHeight = getMeasuredHeight();
        // 根据最大的星星数目, 重新计算一下每个星星的宽度
        setMaxRating(maxRating);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rect draws the whole bitmap, scaled into dstRect.
        srcRect = null;
        dstRect = new Rect(0, 0, starSize, starSize);
        canvas.setDrawFilter(drawFilter);
        // Centers the row. For example, width 200, starSize 30, 5 stars and spacing 4 give (200 -
        // 150 - 16) / 2 = 17 px on the left.
        dstRect.left = (measuredWidth - starSize * maxRating - starSpacing * (maxRating - 1)) / 2;
        dstRect.right = dstRect.left + starSize;

        // 开始画星星
        for (int i = 0; i < maxRating; i++) {
            if (i > 0) {
                dstRect.left = dstRect.right + starSpacing;
                dstRect.right = dstRect.left + starSize;
            }
            // Star i is full when rating >= i + 1, half when i + 0.5 <= rating < i + 1, and
            // otherwise empty. With rating 3.7, star 3 is half and star 4 is empty; with 3.4, star
            // 3 is already empty.
            if (i + 0.5f <= rating) {
                if (i + 1 > rating) {
                    canvas.drawBitmap(halfStar, srcRect, dstRect, paint);
                } else {
                    canvas.drawBitmap(fullStar, srcRect, dstRect, paint);
                }
            } else {
                canvas.drawBitmap(emptyStar, srcRect, dstRect, paint);
            }
        }

    }

    public void setRating(float rating) {
        this.rating = rating;
        // postInvalidate schedules a redraw and may be called from a non-UI thread.
        postInvalidate();
    }


    /**
     * 用来设置最大的星星数
     *
     * @param maxRating 最大星星数
     */
    public void setMaxRating(int maxRating) {
        this.maxRating = maxRating;
        // Each star gets the widest square that fits its share of the width without exceeding the
        // height. For example, width 200, height 40, 5 stars and spacing 4 give min((200 - 16) /
        // 5, 40) = 36.
        starSize = Math.min((measuredWidth - (this.maxRating - 1) * starSpacing) / this.maxRating, measuredHeight);
    }
}
