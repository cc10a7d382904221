/*
 * Round gauge that paints a translucent circle, fills it with a sine wave drawn from a prebuilt
 * bitmap shader, and writes the water level as a percent. On attach, an ObjectAnimator drives the
 * waveShiftRatio property from 0 to 1 over and over. Each step of setWaveShiftRatio also pulls the
 * water level toward 1 minus the free-memory fraction and picks green or red from it. The static
 * memoryRatio, boosted and boostTime fields are shared by every instance: applyMemoryBoost
 * inflates the stored ratio, and getCachedMemoryRatio keeps serving that value for 180 s.
 */
package com.business.scene.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.business.scene.util.DensityUtils;

import java.text.DecimalFormat;

public class RoundWaveView extends View {
    public static final int COLOR_GREEN =Color.parseColor("#45c980");
    public static final int COLOR_GREEN_ALT =Color.parseColor("#45c980");
    public static final int COLOR_RED = Color.parseColor("#942d39");
    public static final int COLOR_CIRCLE_BG = Color.parseColor("#33ffffff");
    private static final int COLOR_TEXT = Color.parseColor("#b3ffffff");

    public static final ShapeType DEFAULT_SHAPE = ShapeType.CIRCLE;
    private DecimalFormat percentFormat;
    private Paint wavePaint;
    private Paint borderPaint;
    private BitmapShader waveShader;
    private Matrix shaderMatrix;
    private ObjectAnimator animator;
    private double angleStep;
    private float amplitude;
    private float baseLine;
    private float waveWidth;
    /**
     * The default of 0.05 matches the fixed 0.05 amplitude baked into the bitmap in rebuildShader,
     * so onDraw's vertical scale is 1 by default.
     */
    private float amplitudeRatio = 0.05F;
    private float waveLengthRatio = 1.0F;
    private float waterLevelRatio = 0.5F;
    private float waveShiftRatio = 0.0F;
    private int waveColor = COLOR_GREEN;
    private int waveColorAlt = COLOR_GREEN_ALT;
    private ShapeType shapeType = DEFAULT_SHAPE;
    private Paint fillPaint = new Paint();
    /**
     * These static fields are shared across all instances and are changed by queryMemoryRatio and
     * applyMemoryBoost.
     */
    public static boolean boosted = false;
    public static float memoryRatio;
    public static long boostTime;

    public RoundWaveView(Context context) {
        super(context);
        initPaints();
    }

    public RoundWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public RoundWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        percentFormat = new DecimalFormat("#.00");
        shaderMatrix = new Matrix();
        wavePaint = new Paint();
        wavePaint.setAntiAlias(true);
    }

    public float getWaveShiftRatio() {
        return waveShiftRatio;
    }

    /**
     * The animator calls this setter by the property name "waveShiftRatio" on every frame.
     * Example: with 30% memory free, cachedRatio is 0.7; a level of 0.5 differs by 0.2, which is
     * more than 0.03, so the level becomes 0.7, and since 0.7 is not below 0.6 the wave turns red.
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        if (this.waveShiftRatio != waveShiftRatio) {
            this.waveShiftRatio = waveShiftRatio;
            float cachedRatio = 1.0f - getCachedMemoryRatio(getContext());
            if (Math.abs(waterLevelRatio-cachedRatio) > 0.03) {
                this.waterLevelRatio = cachedRatio;
            }
            int oldColor = waveColor;
            if (waterLevelRatio < 0.6) {
                waveColor = COLOR_GREEN;
            } else {
                waveColor = COLOR_RED;

            }
            // The shader is rebuilt only once the view has a size, because the bitmap needs a
            // positive width and height, and only when the colour has actually changed, because
            // the colour is baked into that bitmap.
            if (getWidth() > 0 && getHeight() > 0 && oldColor != waveColor) {
                rebuildShader();
            }
            invalidate();
        }
    }

    public float getWaterLevelRatio() {
        return waterLevelRatio;
    }

    public void setWaterLevelRatio(float waterLevelRatio) {
        if (this.waterLevelRatio != waterLevelRatio) {
            this.waterLevelRatio = waterLevelRatio;
            invalidate();
        }
    }

    public float getAmplitudeRatio() {
        return amplitudeRatio;
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        if (this.amplitudeRatio != amplitudeRatio) {
            this.amplitudeRatio = amplitudeRatio;
            invalidate();
        }
    }

    public float getWaveLengthRatio() {
        return waveLengthRatio;
    }

    /**
     * Unlike the other setters, this one does not invalidate, so the change shows on the next
     * redraw, for example the next animator frame.
     */
    public void setWaveLengthRatio(float waveLengthRatio) {
        this.waveLengthRatio = waveLengthRatio;
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
    }


    public void setShapeType(ShapeType shapeType) {
        this.shapeType = shapeType;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initBorderPaint();
        if (getWidth() > 0 && getHeight() > 0) {
            rebuildShader();
        }
    }

    private void initBorderPaint() {
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.TRANSPARENT);
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(2));
    }

    /**
     * Bakes exactly one sine period across the width into a bitmap. Example: with width 200 and
     * height 100, angleStep is 2π/200, amplitude is 5 and baseLine is 50. Each column i is then
     * filled from 50 + 5·sin(angleStep·i) down to 101. The shader repeats the bitmap horizontally
     * and clamps it vertically.
     */
    private void rebuildShader() {
        angleStep = (double) (Math.PI * 2 / getWidth());
        amplitude = getHeight() * 0.05F;
        baseLine = getHeight() * 0.5F;
        waveWidth = getWidth();

        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth(2);
        paint.setAntiAlias(true);
        int waveNum = getWidth() + 1;
        int arrayHeight = getHeight() + 1;
        float[] points = new float[waveNum];
        paint.setColor(waveColor);
        for (int i = 0; i < waveNum; i++) {
            float startX = (float) i;
            float startY = (float) (baseLine + amplitude * Math.sin(angleStep * i)) ;
            canvas.drawLine(startX, startY, startX, arrayHeight, paint);
            points[i] = startY;
        }

        waveShader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        wavePaint.setShader(waveShader);
    }

    private boolean showWave;

    @Override
    protected void onDraw(Canvas canvas) {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(COLOR_CIRCLE_BG);
        // The background disc has radius width/2 and is drawn whether or not the wave is shown.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2, fillPaint);

        if (showWave && waveShader != null) {
            if (wavePaint.getShader() == null) {
                wavePaint.setShader(waveShader);
            }

            //draw shader
            float waveScaleX = waveLengthRatio / 1.0f;
            // Scales the wave height about baseLine relative to the baked 0.05. For example, an
            // amplitudeRatio of 0.1 gives a scale of 2.
            float waveScaleY = amplitudeRatio/0.05f;

            // Horizontal translation with `waveShiftRatio`.
            // Vertical translation with `waterLevelRatio`.
            float dx = waveShiftRatio * getWidth();
            // A level of 0.5 gives dy = 0. A level of 0.7 on a 100 px view gives dy = -20, which
            // raises the surface by 20 px.
            float dy =  (0.5F-waterLevelRatio) * getHeight();
            shaderMatrix.setScale(waveScaleX, waveScaleY, 0, baseLine);
            shaderMatrix.postTranslate(dx, dy);
            waveShader.setLocalMatrix(shaderMatrix);

            boolean hasBorder = false;
            // borderPaint stays null until the first onSizeChanged, which gives a width of 0.
            // After that the stroke is 2 dp but transparent, so the border is invisible, yet it
            // still shrinks the wave shape by the stroke width.
            float borderWidth = borderPaint == null ? 0 : borderPaint.getStrokeWidth();
            hasBorder = borderWidth > 0;

            switch (shapeType) {
                case CIRCLE:

                    if (hasBorder) {
                        canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F,
                                (float) (getWidth() - borderWidth) / 2 - 1.0F, borderPaint);
                    }
                    float radius = getWidth() / 2.0F - borderWidth;
                    canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, wavePaint);
                    break;

                case SQUARE:


                    if (hasBorder) {
                        canvas.drawRect(borderWidth / 2,
                                borderWidth / 2,
                                getWidth() - borderWidth / 2 - 0.5f,
                                getHeight() - borderWidth / 2 - 0.5f, borderPaint);
                    }
                    canvas.drawRect(borderWidth,
                            borderWidth,
                            getWidth() - borderWidth,
                            getHeight() - borderWidth,
                            wavePaint);
                    break;
            }
        } else {
            // With the wave hidden, the shader is detached. It is reattached at the start of the
            // next drawing branch.
            wavePaint.setShader(null);
        }

        // The cast truncates the value. For example, a level of 0.705 is shown as "70%".
        String text = (int) (100 * waterLevelRatio) + "%";
        fillPaint.setColor(COLOR_TEXT);
        fillPaint.setTextSize(DensityUtils.dpToPx(16));
        fillPaint.setStyle(Paint.Style.FILL);
        float textWidth = fillPaint.measureText(text);
        // Centres the text horizontally by its measured width, and shifts it down by half the 16
        // dp text size to sit near the vertical middle.
        canvas.drawText(text, getWidth()/2 - textWidth/2, getHeight()/2 + DensityUtils.dpToPx(16)/2, fillPaint);
    }

     @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setShowWave(true);

        // A new animator is built on each attach. It runs linearly over 2500 ms and repeats
        // without end, so the wave scrolls one full width per cycle.
        animator = ObjectAnimator.ofFloat(this, "waveShiftRatio", 0.f,1.f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(2500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setShowWave(false);
        // Cancelling on detach stops the animator from calling setWaveShiftRatio while the view is
        // off screen.
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * When no boost has happened, memory is queried on every call. After a boost, the stored
     * static ratio is reused until 180 s have passed since the last query or the boost.
     */
    private float getCachedMemoryRatio(Context context) {
        float result;
        // lastCheckTime belongs to each instance, but memoryRatio is static. A refresh here
        // therefore overwrites a boosted value for every view.
        if (!boosted || System.currentTimeMillis() - Math.max(lastCheckTime, boostTime)  >=  180 * 1000l) {
            queryMemoryRatio(context);
            lastCheckTime = System.currentTimeMillis();
            result = memoryRatio;
        } else {
            result = memoryRatio;
        }
        return result;
    }
    private long lastCheckTime;
    public static float queryMemoryRatio(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // The 1.0F factor forces float division of the two long byte counts, which gives the free
        // fraction from 0 to 1.
        memoryRatio =  1.0F * info.availMem / info.totalMem ;
        return memoryRatio;
    }

    /**
     * Raises the stored free fraction depending on its band. Example: 0.3 is multiplied by a
     * random factor from 1.5 to 1.8, giving 0.45 to 0.54. A value of 0.45 is multiplied by 1.2 to
     * 1.4. A value of 0.55 or above is left unchanged. In every case the boost time is recorded.
     */
    public static void applyMemoryBoost() {
        double rate = 1.0D;
        if (memoryRatio < 0.4) {
            rate += (5 + Math.random()*3)/10;
        } else if (memoryRatio >= 0.4 && memoryRatio < 0.55) {
            rate += (2 + Math.random()*2)/10;
        }
        memoryRatio = (float) (memoryRatio * rate);
        boostTime = System.currentTimeMillis();
        boosted = true;
    }

    /**
     * Counts as expired when no boost has happened yet, or when more than 180 s have passed since
     * the last boost.
     */
    public static boolean isBoostExpired() {
        return !boosted || (System.currentTimeMillis() - boostTime) > 180 * 1000l;
    }

    /**
     * Chooses whether onDraw paints the wave into a circle or a full rectangle.
     */
    public enum ShapeType{
        CIRCLE, SQUARE
    }
}
