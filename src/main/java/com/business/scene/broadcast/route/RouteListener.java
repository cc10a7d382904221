/*
 * Called by RouteReceiver for each broadcast whose action was registered with it.
 */
package com.business.scene.broadcast.route;

import android.content.Context;
import android.content.Intent;

public interface RouteListener {

    /**
     * receive intent
     */
    void onReceive(Context context, Intent intent);

}
