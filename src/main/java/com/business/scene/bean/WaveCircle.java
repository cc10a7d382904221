/*
 * Animates one rising circle for a wave effect. The first size change picks a random start at the
 * bottom, along with a radius, a speed and a paint. Each later frame moves the circle up by its
 * speed and draws it, until its centre reaches the WaveLayer's water level and isFinished turns
 * true.
 */
package com.business.scene.bean;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.business.newscene.R;
import com.business.scene.scenes.lock.lock.BatteryLevelMonitor;
import com.business.scene.util.DensityUtils;
import com.business.scene.widget.AnimatedLayer;
import com.business.scene.widget.LayerContext;
import com.business.scene.widget.WaveLayer;

import java.util.Random;

/**
 * 波纹
 */
public class WaveCircle extends AnimatedLayer {
    private boolean started = false; /* Whether this circle is being shown */
    private int centerX = 0; /* X coordinate of this circle center */
    private int centerY = 0; /* Y coordinate of this circle center */
    private int radius = 0; /* Radius of this circle */
    private int speed = 0; /* Animation speed in terms of pixels/frame */
    private Paint paint = null; /* Paint used for this circle */
    private Random random = null;
    private WaveLayer waveLayer = null;
    private boolean finished = false;

    private int alpha;

    /**
     * 波纹
     * @param layerContext
     */
    public WaveCircle(LayerContext layerContext, WaveLayer waveLayer, Random random) {
        super(layerContext);
        this.waveLayer = waveLayer;
        this.random = random;
        alpha = layerContext.getResources().getInteger(R.integer.chargelocker_wave_alpha);
    }

    @Override
    protected void draw(Canvas canvas, int left, int top, long frameTime, long frameDelta) {
        if (started) {
            if (!finished) {
                advance();
                if (BatteryLevelMonitor.getInstance(owner).getLevel() > 20){
                    paint.setColor(0x36dee1e4);
                } else {
                    paint.setColor(0x36dee1e4);
                }
                canvas.drawCircle(centerX, centerY, radius, paint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight) {
        initWave();
    }

    private void initWave() {
        // Runs only once because of the started guard, so later size changes leave the circle as
        // it is.
        if (!started) {
            int h = getHeight();
            int w = getWidth();
            // Centre x is 45% of the width plus up to 10% more: with a width of 1000 it lands in
            // 450..549. nextInt needs a positive bound, so the width must be at least 10 pixels.
            centerX = (int) (w * 0.45F + random.nextInt((int) (w * 0.1F)));
            centerY = h;
            // Radius and speed are each from 4 up to, but not including, 8 density units; at
            // density 2 that is 8 + nextInt(8), so 8..15 pixels.
            radius = (int) (4 * DensityUtils.density + random.nextInt((int) (4 * DensityUtils.density)));
            speed = (int) (4 * DensityUtils.density + random.nextInt((int) (4 * DensityUtils.density)));
            float background = 50;
            // Adds a random amount from 0 up to, but not including, 50 to the alpha read from
            // resources; the result is truncated to int.
            alpha += background * random.nextFloat();
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x36dee1e4);
            paint.setAlpha(alpha);
            finished = false;
            started = true;
        }
    }

    private void advance() {
        // Subtracting moves the circle up, since screen y grows downward; once it reaches or
        // passes the water level, the circle is finished and advance is no longer called.
        centerY -= speed;
        if (centerY <= waveLayer.getWaterLevel()) {
            finished = true;
        }
    }

    public boolean isFinished() {
        return finished;
    }
}
