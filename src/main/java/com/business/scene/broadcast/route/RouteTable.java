/*
 * Supplies action-to-mode routes: PROCESS goes through a context, LOCAL through
 * LocalBroadcastManager.
 */
package com.business.scene.broadcast.route;

import java.util.Map;

public interface RouteTable {

    enum DeliveryMode {
        PROCESS,
        LOCAL
    }

    Map<String, DeliveryMode> getRoutes();

}
