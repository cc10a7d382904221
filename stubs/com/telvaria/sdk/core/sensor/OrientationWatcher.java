// Stand-in for the telvaria video-ad SDK core: the device orientation from the sensors
// (android.view.OrientationEventListener), handed on to a Callback.
package com.telvaria.sdk.core.sensor;

import android.content.Context;
import android.view.OrientationEventListener;

public class OrientationWatcher extends OrientationEventListener {

    public interface Callback {
        void onOrientationChanged(int orientation);
    }

    private Callback callback;

    public OrientationWatcher(Context context, int rate) {
        super(context, rate);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (callback != null) {
            callback.onOrientationChanged(orientation);
        }
    }
}
