/*
 * Used by BroadcastRouter.init when no table is given. Only screen off and screen on are routed,
 * both by PROCESS, so send() ignores every other action.
 */
package com.business.scene.broadcast.route;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

class FallbackRouteTable implements RouteTable {

    @Override
    public Map<String, DeliveryMode> getRoutes() {
        Map<String, RouteTable.DeliveryMode> routes = new HashMap<>();
        routes.put(Intent.ACTION_SCREEN_OFF, DeliveryMode.PROCESS);
        routes.put(Intent.ACTION_SCREEN_ON, DeliveryMode.PROCESS);
        return routes;
    }
}
