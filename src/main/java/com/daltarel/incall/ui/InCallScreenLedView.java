/*
 * Draws a rectangular ring of shapes around the padded edge of the view and moves three fading
 * trails of shapes around it. onSizeChanged sizes a grid of 8 columns by defaultRows rows.
 * mapIndex numbers the border cells clockwise from the top-left, and each sweep frame sets where
 * the triangle, square and star trails start, 13 positions apart. Each cell draws whichever trails
 * cover it, with an alpha set by its place in the five-cell trail. Nothing is drawn while frame is
 * -1, which holds before the sweep starts and after it ends or is cancelled.
 */
package com.daltarel.incall.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ox.component.AppContext;
import com.ox.component.utils.ScreenUtils;
import com.daltarel.incall.R;

import java.util.ArrayList;
import java.util.List;

public class InCallScreenLedView extends View {

    private int ledMode = 0x0000;

    /**
     * Computed once at class load from the screen's aspect ratio; a 1080x1920 screen gives
     * 1920*8/1080 = 14.2, cut down to 14 rows.
     */
    public final static int defaultRows = (int)((ScreenUtils.getScreenHeight(AppContext.get())*8*1.00F)/ScreenUtils.getScreenWidth(AppContext.get()));

    private int width;
    private int height;

    private int columns;
    private int rows;

    private int horizontalGap;
    private int verticalGap;

    /**
     * Each shape is drawn 42dp across, twice this radius.
     */
    private final int ballRadius = ScreenUtils.dpToPx(AppContext.get(),21);

    private Paint paint;

    private Matrix transform = new Matrix();

    private final Bitmap triangleBitmap = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_triangle);
    private final Bitmap triangleAltBitmap = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_triangle);

    private final Bitmap squareBitmap = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_square);
    private final Bitmap squareAltBitmap = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_square);
    private final Bitmap squareBitmapB = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_square);

    private final Bitmap starBitmap = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_stars);
    private final Bitmap starAltBitmap = BitmapFactory.decodeResource(AppContext.get().getResources(),R.drawable.calling_neno_stars);

    /**
     * Only releaseBitmaps walks this list.
     */
    private List<Bitmap> ballBitmaps = new ArrayList<Bitmap>() {{
        add(triangleBitmap);
        add(triangleAltBitmap);

        add(squareBitmap);
        add(squareAltBitmap);
        add(squareBitmapB);

        add(starBitmap);
        add(starAltBitmap);
    }};


    /**
     * Alpha per offset within a trail: offset 0, the trail's tail, gets 0.2, and offset 4, the
     * leading cell, gets full opacity.
     */
    private final List<Float> alphaSteps = new ArrayList<Float>() {{
        add(0.2f);
        add(0.4f);
        add(0.6f);
        add(0.8f);
        add(1.0f);
    }};

    private int ballSize;

    private int lastIndex = -1;

    private ValueAnimator triangleAnimator = ValueAnimator.ofInt(0, 13).setDuration(3000);
    private ValueAnimator squareAnimator = ValueAnimator.ofInt(0, 6).setDuration(3000);

    private ValueAnimator sweepAnimator;

    public InCallScreenLedView(Context context) {
        this(context, null);
    }

    public InCallScreenLedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallScreenLedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);

        // The triangle's width sets the scale for all three shapes, so the shapes are assumed to
        // share one source size.
        ballSize = triangleBitmap.getWidth();
        triangleBitmap.getWidth();
        // Example: an 84-pixel bitmap and a 63-pixel radius give (63*2)/84 = 1.5.
        float scaleFactor = (float)(ballRadius * 2) / ballSize;
        transform.setScale(scaleFactor, scaleFactor);
        // preTranslate shifts the bitmap by half its size before scaling, so the shape is centered
        // on the canvas origin, which the draw loops move to each cell center.
        transform.preTranslate(-ballSize / 2.0f, -ballSize / 2.0f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Width and height are the content area inside the padding; the draw methods translate by
        // the left and top padding to match.
        width = w - getPaddingLeft() - getPaddingRight();
        height = h - getPaddingBottom() - getPaddingTop();

        computeLayout();
    }

    private void computeLayout() {
        columns = 8;
        // Spreads the leftover width over the 7 gaps between 8 columns; a width of 1000 with a
        // 50-pixel radius gives (1000-800)/7 = 28.
        horizontalGap = (int)((float)(width - ballRadius * 2 * columns) / (columns - 1));

        rows = defaultRows;
        // The same spacing for rows; rows must be at least 2 or this divides by zero.
        verticalGap = (int)((float)(height - ballRadius * 2 * rows ) / (rows - 1));
    }

    public void setLedMode(int mode) {
        if (ledMode != mode) {
            ledMode = mode;
        }
    }

    public void startAnimation() {
        // Cancelling the old sweep first leaves only one sweep animator, and its end listener
        // clears frame.
        stopAnimation();
        lastIndex = -1;
        animating = false;
        frame = -1;

        // The range runs from 0 to one less than the ring length; with 14 rows it is 0..39,
        // matching getBallNumber's 40 cells.
        sweepAnimator = ValueAnimator.ofInt(0, (defaultRows + 8 - 2) * 2 - 1).setDuration(2000);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int index = (Integer) animation.getAnimatedValue();
                // Redraws only when the integer step changes; 40 steps over 2000 ms is about one
                // every 50 ms.
                if (frame != index) {
                    frame = index;
                    invalidate();
                }
            }
        });
        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android also calls onAnimationEnd after a cancel, so stopAnimation clears the
                // ring too.
                frame = -1;
                invalidate();
            }
        });
        sweepAnimator.setInterpolator(new LinearInterpolator());
        // With infinite repeats, frame wraps from the last position back to 0, and the trails keep
        // circling.
        sweepAnimator.setRepeatCount(ValueAnimator.INFINITE);
        sweepAnimator.start();
    }

    public void stopAnimation() {
        if (sweepAnimator != null && sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }

    private boolean animating;
    private int frame = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (frame == -1) {
            return;
        }

        drawColumns(canvas);

        drawRows(canvas);
    }

    private void drawColumns(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Top row, ring positions 0 to 7 from left to right, with centers one radius below the top
        // edge.
        for (int i = 0; i < columns; ++i) {
            int ballIndex = mapIndex(i, true, true);
            canvas.save();
            canvas.translate(ballRadius + (horizontalGap + ballRadius * 2) * i, ballRadius);
            drawBallSet(canvas, ballIndex);
            canvas.restore();
        }

        for (int i = 0; i < columns; ++i) {
            int ballIndex = mapIndex(i, true, false);
            canvas.save();
            // Bottom row, with centers one radius above the bottom of the content area.
            canvas.translate(ballRadius + (horizontalGap + ballRadius * 2) * i, height - ballRadius);
            drawBallSet(canvas, ballIndex);
            canvas.restore();
        }

        canvas.restore();
    }

    private void drawRows(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());

        // The first and last rows are skipped because the top and bottom loops already drew those
        // corner cells.
        for (int i = 1; i < rows - 1; ++i) {
            int ballIndex = mapIndex(i, false, true);
            canvas.save();
            canvas.translate(ballRadius, ballRadius + (verticalGap + ballRadius * 2) * i);
            drawBallSet(canvas, ballIndex);
            canvas.restore();
        }

        for (int i = 1; i < rows - 1; ++i) {
            int ballIndex = mapIndex(i, false, false);
            canvas.save();
            // Right side, with centers one radius in from the right edge.
            canvas.translate(width - ballRadius, ballRadius + (verticalGap + ballRadius * 2) * i);
            drawBallSet(canvas, ballIndex);
            canvas.restore();
        }

        canvas.restore();
    }

    private void drawBallSet(Canvas canvas, int ballIndex) {
        // Each cell checks all three trails. With frame 30 and 40 cells, the triangle, square and
        // star trails start at 30, 3 and 16.
        drawBall(canvas, frame % getBallNumber(), ballIndex , 0);
        drawBall(canvas, (frame + 13) % getBallNumber(), ballIndex ,1);
        drawBall(canvas, (frame + 26) % getBallNumber(), ballIndex, 2);
    }

    private boolean drawBall(Canvas canvas, int position, int index, int type) {
        Bitmap ballBitmap = triangleBitmap;
        // The type picks the shape, and an unmatched type keeps the triangle.
        switch (type) {
            case 0:
                ballBitmap = triangleBitmap;
                break;
            case 1:
                ballBitmap = squareBitmap;
                break;
            case 2:
                ballBitmap = starBitmap;
                break;
        }

        // The trail of 5 balls may wrap past the end of the ring
        boolean cross = position + 5 >= getBallNumber();
        // Without wrap, a cell is lit when it lies within five cells of position. Position 10
        // covers 10..14, so index 12 has offset 2 and alpha 0.6*255 = 153.
        if (!cross) {
            if (position <= index && index < position + 5) {
                int indexFragment = Math.min(index - position, alphaSteps.size() - 1);
                indexFragment = Math.max(0, indexFragment);
                paint.setAlpha((int)(alphaSteps.get(indexFragment) * 255));
                canvas.drawBitmap(ballBitmap, transform, paint);
                // Resets alpha so the shared paint does not carry the fade into the next draw.
                paint.setAlpha(255);
                return true;
            }
        } else {
            // With wrap, the trail covers position to the last cell, plus cells from 0 up to
            // (position+5) mod N. Position 37 of 40 covers 37..39, 0 and 1, while position 35
            // wraps to 0 and covers 35..39 only.
            if ((position <= index && index < getBallNumber()) || (index < (position + 5) % getBallNumber() && index >= 0)) {
                int indexFragment;
                if (index >= position) {
                    indexFragment = index - position;
                } else {
                    indexFragment = (position + 5) % getBallNumber() - index - 1;
                }
                indexFragment = Math.min(indexFragment, alphaSteps.size() - 1);
                indexFragment = Math.max(0, indexFragment);
                paint.setAlpha((int)(alphaSteps.get(indexFragment) * 255));
                canvas.drawBitmap(ballBitmap, transform, paint);
                paint.setAlpha(255);
                return true;
            }
        }

        return false;
    }

    private int getBallNumber() {
        // Counts the border cells: two full rows plus two sides without their corners, so 8
        // columns and 14 rows give (8+14-2)*2 = 40.
        return (columns + rows - 2) * 2;
    }

    /**
     * Maps a grid cell to its ring position, counting clockwise. base picks a row over a side, and
     * revert picks the top row or the left side.
     */
    public int mapIndex(int index, boolean base, boolean revert) {
        if (base) {
            if (revert) {
                return index;
            } else {
                // Bottom row runs right to left; with 8 columns and 14 rows, cell 7 maps to 20 and
                // cell 0 to 27.
                return (columns * 2 + rows - 2) - index - 1;
            }
        } else {
            if (revert) {
                // Left side runs bottom to top; with 8 columns and 14 rows, row 12 maps to 28 and
                // row 1 to 39.
                return (columns * 2 + rows * 2 - 4) - index;
            } else {
                // Right side runs top to bottom, following the top row, so row 1 maps to 8.
                return columns + index - 1;
            }
        }
    }


    /**
     * Recycles each listed bitmap once and clears the list, so a second call finds nothing to
     * recycle.
     */
    public void releaseBitmaps() {
        for (Bitmap ballBitmap : ballBitmaps) {
            if (ballBitmap != null && !ballBitmap.isRecycled()) {
                ballBitmap.recycle();
            }
        }
        ballBitmaps.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
