/*
 * Callbacks for creation, layout with four int values, and destruction.
 */
package com.business.scene.widget;

public interface Lifecycle {

    void onCreate();

    void onLayout(int changed, int left, int top, int right);

    void onDestroy();
}
