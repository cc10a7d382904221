/*
 * Draws a ring of small shape bitmaps around the view's padded content and animates lit trails
 * that travel around it. onSizeChanged feeds computeLayout, which sets eight leds per horizontal
 * edge, DEFAULT_LED_COUNT leds per vertical edge and the gaps between them. startAnimation runs an
 * integer animator whose value becomes frame and triggers a redraw. onDraw then walks the rows and
 * columns, turns each led into a clockwise perimeter index with mapIndex, and lights it if it
 * falls in one of three trails. A frame of -1 draws nothing, and every bitmap shares one Paint and
 * one Matrix.
 */
package com.daltarel.flashlight.ui.incall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ox.component.AppContextHolder;
import com.ox.component.utils.DisplayUtils;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;

import java.util.ArrayList;
import java.util.List;

public class InCallScreenLedView extends View {
    private ValueAnimator sweepAnimator;

    private Paint paint;

    /**
     * Leds per side edge, corners included, taken from the screen's aspect ratio so that on a
     * full-screen view their pitch about matches eight across. A 1080 by 1920 screen gives 1920 *
     * 8 / 1080 = 14.2, truncated to 14; the value is computed once, when the class loads.
     */
    public static final int DEFAULT_LED_COUNT = (int) (DisplayUtils.getScreenHeight(AppApplication.getAppContext()) * 8 * 1.0f / DisplayUtils.getScreenWidth(AppApplication.getAppContext()));

    private int contentWidth;

    private int contentHeight;

    private int horizontalSpacing;

    private int verticalSpacing;

    private int ledCountX;

    private int ledCountY;

    private int bitmapSize;

    private int ledMode = 0;

    private boolean paused;

    /**
     * Each led is drawn 2 * ballRadius wide, and the outer led centres sit ballRadius in from the
     * content edges.
     */
    private final int ballRadius = DisplayUtils.dpToPx(AppApplication.getAppContext(), 21.0f);

    private Matrix matrix = new Matrix();

    private final Bitmap triangleBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_triangle);
    private final Bitmap triangleBitmap2 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_triangle);
    private final Bitmap squareBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_square);
    private final Bitmap squareBitmap2 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_square);
    private final Bitmap squareBitmap3 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_square);
    private final Bitmap starBitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_stars);
    private final Bitmap starBitmap2 = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_neno_stars);

    /**
     * Kept only so onDraw can test for emptiness and onDetachedFromWindow can recycle them;
     * drawBall reads the bitmap fields directly.
     */
    private List<Bitmap> bitmaps = new ArrayList<Bitmap>() {
        {
            add(triangleBitmap);
            add(triangleBitmap2);
            add(squareBitmap);
            add(squareBitmap2);
            add(squareBitmap3);
            add(starBitmap);
            add(starBitmap2);
        }
    };

    /**
     * Opacity steps along a five-led trail, from 0.2 at its first led to 1.0 at its last.
     */
    private final List<Float> alphas = new ArrayList<Float>() {
        {

            add(0.2f);
            add(0.4f);
            add(0.6f);
            add(0.8f);
            add(1.0f);
        }
    };

    private int lastFrame = -1;

    private ValueAnimator xAnimator = ValueAnimator.ofInt(0, 13).setDuration(3000l);
    private ValueAnimator yAnimator = ValueAnimator.ofInt(0, 6).setDuration(3000l);


    public InCallScreenLedView(Context context) {
        super(context);

        initPaint();
    }

    public InCallScreenLedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    public InCallScreenLedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InCallScreenLedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initPaint();
    }

    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);

        bitmapSize = triangleBitmap.getWidth();

        int intW = triangleBitmap.getWidth();

        // One factor maps the bitmap's width to the led diameter and is used for every bitmap, so
        // all shapes are sized by the triangle's width; a 60 px bitmap with a 63 px radius gives
        // 126 / 60 = 2.1.
        float scale = (ballRadius * 2.0f) / bitmapSize;

        matrix.setScale(scale, scale);

        // The pre-translation runs before the scale, so the bitmap's centre lands on the canvas
        // origin, which the draw loops move to each led centre.
        matrix.preTranslate(-bitmapSize / 2.0f, -bitmapSize / 2.0f);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w - getPaddingLeft() - getPaddingRight();
        contentHeight = h - getPaddingBottom() - getPaddingTop();

        computeLayout();

    }

    private void computeLayout() {
        ledCountX = 8;

        // Seven gaps share what eight diameters leave of the width, truncated; 1080 px of content
        // with a 126 px diameter gives (1080 - 1008) / 7 = 10.
        horizontalSpacing = (int) (((contentWidth - (ballRadius * 2) * ledCountX) * 1.0f) / (ledCountX - 1));

        ledCountY = DEFAULT_LED_COUNT;
        verticalSpacing = (int) (((contentHeight - (ballRadius * 2) * ledCountY) * 1.0f) / (ledCountY - 1));
    }


    public void setLedMode(
            int ledMode
    ) {
        if (this.ledMode != ledMode) {
            this.ledMode = ledMode;
        }
    }

    public void startAnimation(
            int mode,
            int repeatCount
    ) {

        // Cancelling first stops two animators from writing frame at once, and frame -1 keeps the
        // ring blank until the first update.
        stopAnimation();
        this.ledMode = mode;
        lastFrame = -1;
        paused = false;
        frame = -1;

        // The value runs from 0 to getBallNumber() - 1, because computeLayout also uses 8 and
        // DEFAULT_LED_COUNT. With 14 that is 0 to 39, forty steps in 2000 ms, spaced evenly by the
        // linear interpolator.
        sweepAnimator = ValueAnimator.ofInt(0, ((DEFAULT_LED_COUNT + 8 - 2) * 2 - 1)).
                setDuration(2000l);
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();

                if (frame != value) {
                    frame = value;
                    invalidate();
                }
            }
        });

        sweepAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancel also reaches onAnimationEnd, so both stopping and finishing blank the
                // ring.
                frame = -1;
                invalidate();
            }
        });

        sweepAnimator.setInterpolator(new LinearInterpolator());

        sweepAnimator.setRepeatCount(repeatCount);

        sweepAnimator.start();
    }

    public void stopAnimation() {
        if (this.sweepAnimator != null && this.sweepAnimator.isRunning()) {
            sweepAnimator.cancel();
            sweepAnimator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // An empty list means the bitmaps were recycled on detach, so nothing is drawn.
        if (frame != -1 && !bitmaps.isEmpty()) {
            drawEdgeRows(canvas);

            drawEdgeColumns(canvas);
        }
    }

    private int frame = -1;


    private void drawEdgeRows(Canvas canvas) {
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());


        // The rows include all four corners; led i is centred at x = r + (2r + gap) * i.
        for (int i = 0; i < ledCountX; i++) {
            int s = mapIndex(i, true, true);

            canvas.save();
            canvas.translate((ballRadius) + (ballRadius * 2 + horizontalSpacing) * i, ballRadius);

            drawBallsAt(canvas, s);

            canvas.restore();

        }

        for (int j = 0; j < ledCountX; j++) {
            int e = mapIndex(j, true, false);

            canvas.save();
            canvas.translate((ballRadius) + (ballRadius * 2 + horizontalSpacing) * j, contentHeight - ballRadius);

            drawBallsAt(canvas, e);

            canvas.restore();

        }


        canvas.restore();
    }

    private void drawEdgeColumns(Canvas canvas) {
        canvas.save();

        canvas.translate(getPaddingLeft(), getPaddingTop());

        // Indices 0 and ledCountY - 1 are skipped because the rows already draw those corners.
        for (int i = 1; i < ledCountY - 1; i++) {
            int s = mapIndex(i, false, true);

            canvas.save();
            canvas.translate(ballRadius, (ballRadius) + (ballRadius * 2 + verticalSpacing) * i);

            drawBallsAt(canvas, s);

            canvas.restore();
        }

        for (int j = 1; j < ledCountY - 1; j++) {
            int e = mapIndex(j, false, false);

            canvas.save();
            canvas.translate(contentWidth - ballRadius, (ballRadius) + (ballRadius * 2 + verticalSpacing) * j);

            drawBallsAt(canvas, e);

            canvas.restore();
        }

        canvas.restore();
    }


    private void drawBallsAt(Canvas canvas, int position) {
        // The triangle, square and star trails start 13 positions apart and move together; with 40
        // leds and frame 30 they start at 30, 3 and 16. Where trails overlap, later draws cover
        // earlier ones.
        drawBall(canvas, frame % getBallNumber(), position, 0);
        drawBall(canvas, (frame + 13) % getBallNumber(), position, 1);
        drawBall(canvas, (frame + 26) % getBallNumber(), position, 2);
    }

    // Draws the bitmap if the position lies within the 5-led trail starting at start, wrapping around the perimeter.
    private boolean drawBall(Canvas canvas, int start, int p, int bitmapIndex) {
        Bitmap bitmap = triangleBitmap;

        switch (bitmapIndex) {
            case 0: {
                bitmap = triangleBitmap;
                break;
            }
            case 1: {
                bitmap = squareBitmap;
                break;
            }
            case 2: {
                bitmap = starBitmap;
                break;
            }
        }

        int end = start + 5;

        // When the trail runs past the last perimeter index it continues from 0. If end equals
        // getBallNumber() exactly, end % getBallNumber() is 0 and only the first range matches.
        boolean crossEdge = end >= getBallNumber();

        if (!crossEdge) {
            if (start <= p && p < end) {

                int pos = Math.max(0, Math.min(p - start, alphas.size() - 1));

                paint.setAlpha((int) (alphas.get(pos) * 255.0f));

                canvas.drawBitmap(bitmap, matrix, paint);

                // Full opacity is restored because the same paint serves every later draw.
                paint.setAlpha(255);

                return true;
            }

        } else {
            // With 40 leds and start 38, the wrapped trail covers 38, 39, 0, 1 and 2.
            if ((start <= p && p < getBallNumber()) || (p < (end % getBallNumber()) && p >= 0)) {

                int pos = Math.max(0, Math.min(p >= start ? (p - start) : (end % getBallNumber() - p - 1), alphas.size() - 1));

                paint.setAlpha((int) (alphas.get(pos) * 255.0f));

                canvas.drawBitmap(bitmap, matrix, paint);

                paint.setAlpha(255);
                return true;
            }
        }

        return false;
    }


    private int getBallNumber() {
        // Counts both rows and both columns, minus the four corners counted twice; 8 and 14 give
        // (8 + 14 - 2) * 2 = 40.
        return (ledCountX + ledCountY - 2) * 2;
    }

    // Maps an led's index on one edge to its index along the whole perimeter.
    public int mapIndex(int localIndex, boolean top, boolean start) {

        int index = 0;

        // Indices run clockwise from the top-left corner. With 8 across and 14 down, the top row
        // is 0 to 7 left to right, the right column 8 to 19 downward, the bottom row 20 to 27
        // right to left and the left column 28 to 39 upward. top selects a row, and start selects
        // the top row or the left column.
        if (top) {
            if (start) {

                index = localIndex;

            } else {
                index = (ledCountX * 2 + ledCountY - 2) - localIndex - 1;
            }

        } else {
            if (start) {
                index = getBallNumber() - localIndex;
            } else {
                index = ledCountX + localIndex - 1;
            }
        }

        return index;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Recycling frees the pixel memory; since the fields are final, this instance cannot draw
        // its shapes again, and the cleared list makes onDraw skip drawing.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        bitmaps.clear();
    }
}
