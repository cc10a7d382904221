/*
 * Combines two wave layers with a changing set of bubble layers. Children draw in insertion order,
 * so frontWave is painted first, backWave over it, then bubbles; before each draw, finished
 * bubbles are removed and a new one is added at most every 500 ms.
 */
package com.business.scene.widget;

import android.graphics.Canvas;

import com.business.scene.bean.WaveCircle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WaveLayerGroup extends LayerGroup {

    private WaveLayer backWave = null;
    private WaveLayer frontWave = null;
    private List<WaveCircle> bubbles = null;
    private int bubbleCount = 3;
    private Random random = null;
    private long lastSpawnTime = System.currentTimeMillis();
    private boolean spawning = true;

    public WaveLayerGroup(LayerContext context) {
        super(context);

        random = new Random();

        frontWave = new WaveLayer(context, false);
        backWave = new WaveLayer(context, true);

        addLayer(frontWave);
        addLayer(backWave);

        bubbles = new ArrayList<WaveCircle>();

        for (int i = 0; i < bubbleCount; ++i) {
            // Every bubble receives backWave and the shared Random.
            WaveCircle bubble = new WaveCircle(context, backWave, random);
            bubbles.add(bubble);
            addLayer(bubble);
        }
    }

    @Override
    protected void draw(Canvas canvas, int scrollX, int scrollY, long animationTime, long loopTime) {

        updateBubbles();

        super.draw(canvas, scrollX, scrollY, animationTime, loopTime);
    }

    private void updateBubbles() {

        // Walking backwards keeps index removal from skipping the element that slides into place.
        for (int i = bubbles.size() - 1; i >= 0; i--) {
            if (bubbles.get(i).isFinished()) {
                removeLayer(bubbles.get(i));
                bubbles.remove(i);
            }
        }

        final long currentTime = System.currentTimeMillis();
        // lastSpawnTime starts at construction, so the first extra bubble appears no sooner than
        // 500 ms later.
        if (spawning && (currentTime - lastSpawnTime) >= 500) {
            WaveCircle bubble = new WaveCircle(owner, backWave, random);
            bubbles.add(bubble);
            addLayer(bubble);

            lastSpawnTime = currentTime;
        }
    }
}
