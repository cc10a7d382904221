/*
 * Base for animated layers: each instance owns one RectF and one Transformation, created with it
 * and reusable across frames.
 */
package com.business.scene.widget;

import android.graphics.RectF;
import android.view.animation.Transformation;

public abstract class AnimatedLayer extends Layer {

    protected final RectF bounds = new RectF();
    protected final Transformation transformation = new Transformation();

    public AnimatedLayer(LayerContext context) {
        super(context);
    }
}
