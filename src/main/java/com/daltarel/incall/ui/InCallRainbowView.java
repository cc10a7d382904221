/*
 * Draws a background spun a full turn every 5.5 s around a point given by its parent. It decodes a
 * WebP drawable, retrying in RGB_565 after a GC on failure; if there is still no bitmap it draws
 * 36 colored 10-degree wedges instead. setRotateCenterY sets the center's y and, without a bitmap,
 * sizes the wheel; rotationOffset, recomputed there and in onSizeChanged, places the image in the
 * view. startAnimation drives the angle 0 to 360 with a linear animator and every update redraws.
 */
package com.daltarel.incall.ui;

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

import com.ox.component.utils.DisplayUtils;
import com.daltarel.incall.R;

import me.everything.webp.WebPDecoder;

public class InCallRainbowView extends View {
    /**
     * Nine colors cycled over 36 wedges by i % 9, so each one appears four times.
     */
    private static final int[] SPOKE_COLORS = {
            0xff00aacc,
            0xff0066bb,
            0xff6500aa,
            0xffbb006c,
            0xffe62c31,
            0xfff06e1b,
            0xffff9800,
            0xfffee600,
            0xff88c711
    };
    private Paint paint;
    /**
     * Current rotation in degrees, 0 to 360, set by the animator.
     */
    private int angle;
    /**
     * Bitmap center if decoded, otherwise the wheel center from computeBounds; (0, 0) until one of
     * these runs.
     */
    private Point center;
    private RectF arcBounds;
    private Rect clipBounds;
    private Bitmap bitmap;
    /**
     * Shift added after rotating so the image lands in the view's coordinates.
     */
    private Point rotationOffset;
    /**
     * Reused and reset on each draw, not allocated per frame.
     */
    private Matrix matrix = new Matrix();
    private int rotateCenterY;
    private ValueAnimator animator;

    public InCallRainbowView(Context context) {
        super(context);
        arcBounds = new RectF();
        clipBounds = new Rect();
        initResources();
    }

    public InCallRainbowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcBounds = new RectF();
        clipBounds = new Rect();
        initResources();
    }

    public InCallRainbowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcBounds = new RectF();
        clipBounds = new Rect();
        initResources();
    }

    private void initResources() {
        try {
            // OutOfMemoryError is caught too, so a failed decode leaves bitmap null instead of
            // crashing.
            bitmap = WebPDecoder.iW().iW(getContext(), R.drawable.calling_rainbow_bg);
        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            try {
                // 解码失败时先回收内存，再以 RGB_565 重试
                System.gc();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                bitmap = WebPDecoder.iW().iW(getContext(), R.drawable.calling_rainbow_bg, options);
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
        center = new Point();
        rotationOffset = new Point();
        if (bitmap != null){
            center.set(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        }

        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    /**
     * figures out what the bounds of the arcs should be
     */
    private void computeBounds() {
        // The radius reaches from the center to the bottom corners, sqrt(h² + (w/2)²), and is at
        // least w and h. E.g. w 1080, screen height 1920, rotateCenterY 320: h = 1600,
        // sqrt(2851600) ≈ 1688, so arcBounds is 3376 square and center is (1688, 1688).
        int w = DisplayUtils.getScreenWidth(getContext());
        int h = DisplayUtils.getScreenHeight(getContext()) - rotateCenterY;

        int r = (int) Math.sqrt(h * h + w * w / 4);

        r = Math.max(r, h);
        r = Math.max(r, w);

        arcBounds.set(0, 0, r * 2, r * 2);
        center.set((int)arcBounds.width() / 2, (int)arcBounds.height() / 2);
    }

    public void setRotateCenterY(int rotateCenterY) {
        this.rotateCenterY = rotateCenterY;
        // Bounds are only needed for the wheel; with a bitmap, center stays the bitmap center.
        if (bitmap == null) computeBounds();
        // E.g. a 2000x2000 bitmap, a 1080x1920 view and y 400: x = -(2000 - 1080) / 2 = -460, y =
        // -40 - (960 - 400) = -600; onDraw then places the center at (540, 400).
        rotationOffset.set(-(center.x * 2 - getWidth()) / 2, -(center.x * 2 - getHeight()) / 2 - (getHeight() / 2 - rotateCenterY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The wheel is far larger than the view, so the fallback branch clips to this rectangle.
        clipBounds.set(0, 0, w, h);
        rotationOffset.set(-(center.x * 2 - getWidth()) / 2, -(center.x * 2 - getHeight()) / 2 - (getHeight() / 2 - rotateCenterY));
    }

    public void startAnimation(){
        // Cancels a running animator first so repeated calls don't stack, and starts again from 0.
        stopAnimation();
        angle = 0;
        animator = ValueAnimator.ofInt(0, 360);
        // 5500 ms per turn with a linear interpolator is about 65 degrees a second.
        animator.setDuration(5500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt makes the animated value an Integer, so the cast holds.
                angle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation(){
        // cancel leaves angle where it was, so the last frame stays drawn.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null){
            matrix.reset();
            // Moves the bitmap center to the origin, rotates by angle, then moves it to its center
            // plus rotationOffset.
            matrix.postTranslate(-center.x, -center.y);
            matrix.postRotate(angle);
            matrix.postTranslate(center.x + rotationOffset.x, center.y + rotationOffset.y);
            canvas.drawBitmap(bitmap, matrix, paint);
        }else {
            canvas.save();
            canvas.clipRect(clipBounds);
            // Turns about the view's horizontal middle at rotateCenterY, then moves the wheel
            // center there.
            canvas.rotate(angle, getWidth() / 2, rotateCenterY);
            canvas.translate(-center.x + getWidth() / 2, -center.y + rotateCenterY);
            drawColorWheel(canvas);
            canvas.restore();
        }


    }

    private void drawColorWheel(Canvas canvas) {
        // Canvas arcs start at 3 o'clock and go clockwise, so wedge i covers i*10 to i*10+10
        // degrees.
        for (int i = 0; i < 36; i++) {
            paint.setColor(SPOKE_COLORS[i % SPOKE_COLORS.length]);
            canvas.drawArc(arcBounds, i * 10, 10, true, paint);
        }
    }

    public void recycleBitmap(){
        // The isRecycled check and the nulling make repeat calls harmless.
        if (bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }
}
