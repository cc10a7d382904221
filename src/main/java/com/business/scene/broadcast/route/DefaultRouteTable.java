/*
 * Route table that sends system broadcasts (screen, time tick, wifi, battery, power and system
 * dialogs) through PROCESS delivery, and the scene update actions plus the ad refresh action
 * through LOCAL. Passing it to BroadcastRouter.init registers each group on the matching channel.
 * Each call returns a new HashMap.
 */
package com.business.scene.broadcast.route;

import android.content.Intent;
import android.net.wifi.WifiManager;

import java.util.HashMap;
import java.util.Map;

public class DefaultRouteTable implements RouteTable {

    @Override
    public Map<String, DeliveryMode> getRoutes() {
        Map<String, RouteTable.DeliveryMode> routes = new HashMap<>();
        // Screen on/off and time tick reach only receivers registered at runtime, which is how the
        // PROCESS group gets registered.
        routes.put(Intent.ACTION_SCREEN_OFF, DeliveryMode.PROCESS);
        routes.put(Intent.ACTION_SCREEN_ON, DeliveryMode.PROCESS);
        routes.put(Intent.ACTION_TIME_TICK, DeliveryMode.PROCESS);
        routes.put(WifiManager.WIFI_STATE_CHANGED_ACTION, DeliveryMode.PROCESS);
        routes.put(WifiManager.RSSI_CHANGED_ACTION, DeliveryMode.PROCESS);
        routes.put(WifiManager.EXTRA_WIFI_STATE, DeliveryMode.PROCESS);

        routes.put(Intent.ACTION_BATTERY_CHANGED, DeliveryMode.PROCESS);
        routes.put(Intent.ACTION_POWER_CONNECTED, DeliveryMode.PROCESS);
        routes.put(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, DeliveryMode.PROCESS);

        // LOCAL actions go through LocalBroadcastManager, so they stay inside this process; these
        // seven match the actions BusinessService listens for.
        routes.put("com.business.scene.ACTION_UPDATE_CHARGE_LOCK", DeliveryMode.LOCAL);
        routes.put("com.business.scene.ACTION_UPDATE_SCREEN_LOCK", DeliveryMode.LOCAL);
        routes.put("com.business.scene.ACTION_UPDATE_UNLOCK_FULL", DeliveryMode.LOCAL);
        routes.put("com.business.scene.ACTION_UPDATE_NOTIFICATION", DeliveryMode.LOCAL);
        routes.put("com.business.scene.ACTION_UPDATE_APP_EXIT", DeliveryMode.LOCAL);
        routes.put("com.business.scene.ACTION_UPDATE_APP_SWITCH", DeliveryMode.LOCAL);
        routes.put("com.business.scene.ACTION_UPDATE_WIFI", DeliveryMode.LOCAL);

        routes.put("action_business_refresh_ad", DeliveryMode.LOCAL);
        return routes;
    }
}
