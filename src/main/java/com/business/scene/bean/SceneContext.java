/*
 * Bundles a scene's integer type and index with the Activity it runs in; the constructor sets all
 * three, and there are no setters.
 */
package com.business.scene.bean;

import android.app.Activity;

public class SceneContext {

    private int type;
    private int index;
    private Activity activity;

    public SceneContext(int type, int index, Activity activity) {
        this.type = type;
        this.index = index;
        this.activity = activity;
    }

    public int getIndex() {
        return index;
    }

    public Activity getActivity() {
        return activity;
    }
}
