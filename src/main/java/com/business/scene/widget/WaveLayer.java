/*
 * Paints one filled water wave whose height follows the battery level. On the first size change
 * initWave builds a row of points a quarter wavelength apart; each draw rereads the level,
 * updateWave shifts the points right, and draw joins them with quadratic curves and fills below.
 * screenHeight is static, so the first layer to initialize sets the scale every instance uses for
 * waterLevel.
 */
package com.business.scene.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.business.scene.scenes.lock.lock.BatteryLevelMonitor;
import com.business.scene.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WaveLayer extends AnimatedLayer {

    private boolean initialized = false;
    private List<Point> wavePoints;
    private Paint paint;
    private Path path;

    private int width = -1;
    private int height = -1;
    private float waterLevel;
    private float amplitude = 0;
    private float wavelength = 0;
    private float phase, originX;
    private float speed = 0;
    private boolean isSecondary = false;
    private float startOffset = 0;
    private long lastUpdateTime = 0;
    private int color = Color.parseColor("#aa55c9f8");

    public WaveLayer(LayerContext context, boolean isSecondary) {

        super(context);

        this.isSecondary = isSecondary;
    }

    @Override
    protected void onSizeChanged(int width, int height) {

        initWave();
    }

    private void initWave() {

        if (!initialized) {

            height = getHeight();
            width = getWidth();
            // Only the first initialized layer sets the shared height, and setScreenHeight ignores
            // values outside 0 to the screen height.
            if (screenHeight < 0) {

                setScreenHeight(height);
            }
            setProgress(BatteryLevelMonitor.getInstance(owner).getLevel());

            // e.g. width 1080 gives wavelength 1620, so speed below is 27 px per update and one
            // cycle takes 60 updates.
            amplitude = 20 * DensityUtils.density;
            wavelength = width * 1.5F;

            int waves = 0;
            wavePoints = new ArrayList<Point>();

            // The secondary wave starts 0.4 wavelength right of the primary, offsetting its
            // crests, and gets 9 points instead of 11.
            if (isSecondary) {
                startOffset = -wavelength * 1.1F;
                waves = 5;
            } else {
                startOffset = -wavelength * 1.5F;
                waves = 7;
            }
            originX = startOffset;

            for (int i = 0; i < waves + 4; i++) {

                float dx = i * wavelength / 4;
                float x = startOffset + dx;
                float y = 0;
                // The pattern repeats every four points; screen y grows downward, so index 1 is a
                // trough and index 3 a crest.
                switch (i % 4) {
                    case 0:
                    case 2:
                        y = waterLevel;
                        break;
                    case 1:
                        y = waterLevel + amplitude;
                        break;
                    case 3:
                        y = waterLevel - amplitude;
                        break;
                }
                wavePoints.add(new Point((int) x, (int) y));
            }

            speed = wavelength / 60;

            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);

            path = new Path();

            initialized = true;
        }
    }

    @Override
    protected void draw(Canvas canvas, int offsetX, int offsetY, long animationTime, long loopTime) {
        if (!initialized) {
            return;
        }
        final int level = BatteryLevelMonitor.getInstance(owner).getLevel();
        setProgress(level);

        updateWave();

        path.reset();

        boolean hasPath = false;
        int lastEndIndex = 0;
        int i = 0;
        // Points are used in pairs: the odd one is the curve control and the next even one its
        // end. The path starts at the first segment crossing x = 0 and stops once a segment's end
        // reaches the right edge.
        for (; i < wavePoints.size() - 2; i = i + 2) {

            if (!hasPath && wavePoints.get(i).x <= 0 && wavePoints.get(i + 2).x >= 0) {

                path.moveTo((float) wavePoints.get(i).x, (float) wavePoints.get(i).y);
                lastEndIndex = i;
                hasPath = true;
            } else if (wavePoints.get(i).x >= width) {
                break;
            }
            if (hasPath) {
                path.quadTo((float) wavePoints.get(i + 1).x, (float) wavePoints.get(i + 1).y, (float) wavePoints.get(i + 2).x, (float) wavePoints.get(i + 2).y);
            }
        }

        // i now indexes the last end point reached, so these lines drop to the trough line and run
        // back to the start x, closing a shape under the curve.
        path.lineTo((float) wavePoints.get(i).x, (int) (waterLevel + amplitude));
        path.lineTo((float) wavePoints.get(lastEndIndex).x, (int) (waterLevel + amplitude));
        path.close();

        if (level > 20) {
            paint.setColor(color);
        } else {
            paint.setColor(color);
        }
        canvas.drawPath(path, paint);
        float y = (float) (waterLevel + amplitude);
        canvas.drawRect(0, (int) y , width, height, paint);
    }

    private void updateWave() {

        long time = System.currentTimeMillis();
        // Moves at most one step per 25 ms, so drawing faster does not speed the wave up.
        if (lastUpdateTime == 0 || (time - lastUpdateTime) >= 25) {

            phase += speed;
            originX += speed;

            for (int i = 0; i < wavePoints.size(); i++) {
                float x = wavePoints.get(i).x + speed;

                float y = wavePoints.get(i).y;
                switch (i % 4) {
                    case 0:
                    case 2:
                        y = (int) waterLevel;
                        break;
                    case 1:
                        y = waterLevel + amplitude;
                        break;
                    case 3:
                        y = waterLevel - amplitude;
                        break;
                }
                wavePoints.get(i).set((int) x, (int) y);
            }

            // After one wavelength of travel the points snap back to their starting grid; four
            // points span one wavelength, so the curve looks the same after the jump.
            if (phase >= wavelength) {
                phase = 0;
                originX = startOffset;

                for (int i = 0; i < wavePoints.size(); i++) {
                    wavePoints.get(i).x = (int) (i * wavelength / 4 + startOffset);
                }
            }
            lastUpdateTime = System.currentTimeMillis();
        }
    }

    public float getWaterLevel() {
        return waterLevel + amplitude;
    }

    private static float screenHeight = -1;

    public void setProgress(final int progress) {
        // e.g. level 80 with screenHeight 2000 puts waterLevel 400 px from the top; level 100
        // gives 0.
        waterLevel = (100 - progress) * screenHeight / 100;
    }

    public static void setScreenHeight(final int height) {
        if (height >= 0 && height <= DensityUtils.getScreenHeight()) {
            screenHeight = height;
        }
    }

}
