/*
 * Keeps child layers in an ordered list, passes size changes down after handling its own, and
 * draws visible children in list order, so later ones paint over earlier ones. Adding a layer
 * resets it; removing one calls resume on it.
 */
package com.business.scene.widget;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class LayerGroup extends Layer {

    private final List<Layer> layers = new ArrayList<>();

    public LayerGroup(LayerContext context) {
        super(context);
    }

    @Override
    void dispatchSizeChanged(int width, int height) {

        super.dispatchSizeChanged(width, height);

        int viewCount = getLayerCount();
        for (int i = 0; i < viewCount; ++i) {
            if (getLayer(i) != null) {
                getLayer(i).dispatchSizeChanged(width, height);
            }
        }
    }

    @Override
    protected void draw(Canvas canvas, int offsetX, int offsetY, long animationTime, long loopTime) {

        int layerCount = getLayerCount();
        for (int i = 0; i < layerCount; i++) {

            Layer layer = getLayer(i);
            if (layer != null && layer.isVisible()) {

                layer.draw(canvas, offsetX, offsetY, animationTime, loopTime);
            }
        }
    }

    public void addLayer(Layer layer) {

        addLayer(layer, getLayerCount());
    }

    public void addLayer(Layer layer, int index) {

        // index may equal the count, which appends; a layer already in the list, compared by
        // equals, is rejected.
        if (index < 0 || index > getLayerCount()) {

            throw new IllegalArgumentException("illegal index");
        }
        if (layers.contains(layer)) {
            throw new IllegalStateException("layer had be added previous");
        }
        layers.add(index, layer);
        layer.reset();
    }

    public void removeLayer(Layer layer) {
        if (layers != null && layers.contains(layer)) {
            layers.remove(layer);
            layer.resume();
        }
    }

    public Layer getLayer(int index) {

        // Indexes at or past the end yield null, which the loops above skip; a negative index
        // still throws IndexOutOfBoundsException from List.get.
        if (layers.size() <= index) {

            return null;
        }
        return layers.get(index);
    }

    public int getLayerCount() {

        return layers.size();
    }

}
