/*
 * Wraps the passed context's application context, so registrations outlive any activity.
 */
package com.business.scene.broadcast.route;

import android.content.Context;
import android.content.ContextWrapper;

class RouteContext extends ContextWrapper {

    RouteContext(Context base) {
        super(base.getApplicationContext());
    }

}
