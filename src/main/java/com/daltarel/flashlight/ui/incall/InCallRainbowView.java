/*
 * Draws a large rainbow image that turns continuously about a pivot point. The image is decoded
 * once at construction, with a retry in a smaller pixel format if that fails. If both attempts
 * fail, the view draws 36 colored wedges instead. InCallFloatView sets the pivot's y through
 * setRotateCenterY after layout and calls startRotation and stopRotation. The animator writes the
 * angle field, and onDraw reads it together with center, offset and arcBounds to place the
 * drawing.
 */
package com.daltarel.flashlight.ui.incall;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ox.component.AppContextHolder;
import com.ox.component.utils.DisplayUtils;
import com.daltarel.flashlight.R;

public class InCallRainbowView extends View {
    /**
     * Wedge colors drawn when the rainbow bitmap could not be decoded.
     */
    private static final int[] rainbowColors = {
            0xFF00AACC,
            0xFF0066BB,
            0xFF6500AA,
            0xFFBB006C,
            0xFFE62C31,
            0xFFF06E1B,
            0xFFFF9800,
            0xFFFEE600,
            0xFF88C711
    };
    private Bitmap bitmap;
    private Matrix matrix = new Matrix();
    /**
     * Current rotation in degrees, from 0 to 360, written by the animator and read by onDraw.
     */
    private int angle;
    private RectF arcBounds = new RectF();
    /**
     * center is the turning point in the drawn content's own coordinates: the bitmap's centre, or
     * the arc bounds' centre in the fallback. offset shifts the bitmap into the view and is used
     * only on the bitmap path.
     */
    private Point offset, center;
    private Paint paint;

    /**
     * Pivot y in this view's coordinates.
     */
    private int rotateCenterY;
    private ValueAnimator rotateAnimator;
    private Rect clipRect = new Rect();

    public InCallRainbowView(Context context) {
        super(context);
        init();
    }

    public InCallRainbowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InCallRainbowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        try {
            // A decode failure, including running out of memory, is printed and leaves bitmap
            // null.
            bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_rainbow_bg);

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            try {
                // The second attempt runs after a GC and uses RGB_565, which takes 2 bytes per
                // pixel instead of 4 for ARGB_8888 and has no transparency.
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = BitmapFactory.decodeResource(AppContextHolder.getContext().getResources(), R.drawable.calling_rainbow_bg, options);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        center = new Point();
        offset = new Point();
        // Without a bitmap, center stays at (0,0) until setRotateCenterY calls updateArcBounds.
        if (bitmap != null) {
            center.set(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * The radius reaches the bottom corner from the pivot, sqrt(width²/4 + height²), where height
     * is the part below the pivot, and is never less than width or height, so the turning wedges
     * cover the view. With width = 1080 and height = 1500, radius is about 1594 and the bounds are
     * 3188 square.
     */
    private void updateArcBounds() {
        int width = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.getScreenHeight(getContext()) - rotateCenterY;
        int radius = (int) Math.sqrt((width * width) / 4 + height * height);
        radius = Math.max(Math.max(radius, height), width);
        arcBounds.set(0, 0, radius * 2, radius * 2);
        // The fallback content is the arc bounds square, so its centre is (radius, radius).
        center.set((int) arcBounds.width() / 2, (int) arcBounds.height() / 2);
    }

    public void setRotateCenterY(int y) {
        this.rotateCenterY = y;
        // The arc bounds depend on the height below the pivot, so they are rebuilt here, but only
        // in fallback mode.
        if (bitmap == null) {
            updateArcBounds();
        }
        offset.set(-(center.x * 2 - getWidth()) / 2, -(center.x * 2 - getHeight()) / 2 - (getHeight() / 2 - y));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipRect.set(0, 0, w, h);
        // The clip and offset follow the new size, using the same offset formula as
        // setRotateCenterY.
        offset.set(-(center.x * 2 - getWidth()) / 2, -(center.x * 2 - getHeight()) / 2 - (getHeight() / 2 - rotateCenterY));
    }

    public void startRotation() {
        angle = 0;
        // One turn every 5.5 s at constant speed, about 65 degrees per second, restarting at 0
        // each turn. Every update triggers a redraw.
        rotateAnimator = ValueAnimator.ofInt(0, 360);
        rotateAnimator.setDuration(5500);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    public void stopRotation() {
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            // Only a running animator is cancelled and cleared.
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            matrix.reset();
            // Moves the bitmap's centre to the origin, rotates it, then moves it back plus offset,
            // so the image turns about its own centre at its place in the view.
            matrix.postTranslate(-center.x, -center.y);
            matrix.postRotate(angle);
            matrix.postTranslate(center.x + offset.x, center.y + offset.y);
            canvas.drawBitmap(bitmap, matrix, paint);
        } else {
            canvas.save();
            // Clips to the view, rotates about (width / 2, rotateCenterY), then translates so the
            // arc bounds' centre lands on that pivot.
            canvas.clipRect(clipRect);
            canvas.rotate(angle, getWidth() / 2, rotateCenterY);
            canvas.translate(-center.x + getWidth() / 2, -center.y + rotateCenterY);
            drawRainbow(canvas);
            canvas.restore();
        }
    }

    private void drawRainbow(Canvas canvas) {
        // 36 wedges of 10 degrees fill the circle. Colors cycle through the 9 entries, so each
        // appears four times; for example, wedge 9, starting at 90 degrees, reuses the first
        // color.
        for (int i = 0; i < 36; i++) {
            paint.setColor(rainbowColors[i % rainbowColors.length]);
            canvas.drawArc(arcBounds, i * 10, 10, true, paint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap on detach. If the view is drawn again after that, onDraw takes the
        // wedge fallback.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
