/*
 * TextView whose text paint gets a white–grey–white linear gradient that slides right on every
 * frame, producing a shimmer across the glyphs. The gradient is built once, on the first size
 * change. After that, onDraw advances its matrix and then calls invalidate, so the view redraws
 * continuously.
 */
package com.business.scene.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

import com.business.scene.util.DensityUtils;

public class ShimmerTextView extends TextView {

    private Paint shimmerPaint;
    private float translateX = 0;
    private float shimmerStep = 0;
    private boolean initialized = false;

    private LinearGradient shimmerGradient;
    private Matrix gradientMatrix;
    private int edgeColor = 0xFFFFFFFF;
    private int centerColor = 0xFF444444;

    public ShimmerTextView(Context context) {
        super(context);
    }

    public ShimmerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        initShader();
    }

    private void initShader() {
        if (!initialized) {
            shimmerPaint = getPaint();
            // The gradient spans from -measuredWidth to 0, so it starts off the left edge. CLAMP
            // paints the edge colour everywhere outside it, so the text is white wherever the band
            // is not passing.
            shimmerGradient = new LinearGradient(-this.getMeasuredWidth(), 0, 0, 0,
                    new int[]{edgeColor, centerColor, edgeColor},
                    new float[]{0, 0.5f, 1}, Shader.TileMode.CLAMP);
            shimmerPaint.setShader(shimmerGradient);
            gradientMatrix = new Matrix();
            shimmerStep = DensityUtils.density * 2;

            initialized = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (initialized) {
            if (shimmerPaint.getShader() == null) {
                shimmerPaint.setShader(shimmerGradient);
            }

            // Example: with a density of 2 the step is 4 px. translateX wraps when it reaches
            // twice the width, and the matrix moves by twice translateX, so the band travels up to
            // four widths before it restarts.
            translateX += shimmerStep;
            if (translateX >= getMeasuredWidth() * 2) {
                translateX = 0;
            }

            gradientMatrix.setTranslate(translateX * 2, 0f);
            shimmerGradient.setLocalMatrix(gradientMatrix);
        }
        super.onDraw(canvas);
        // Invalidating after every draw schedules the next frame, which keeps the shimmer running.
        invalidate();
    }
}
