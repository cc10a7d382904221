/*
 * A single receiver that passes each broadcast on to every RouteListener whose registered actions
 * contain the intent's action. BroadcastRouter registers it with both the application context and
 * LocalBroadcastManager, and adds or removes listeners through it. Dispatch, adding and removing
 * all synchronize on one static lock.
 */
package com.business.scene.broadcast.route;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.business.scene.util.Logger;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RouteReceiver extends BroadcastReceiver {

    private static final RouteLock routeLock = new RouteLock();
    /**
     * Insertion order decides the order in which listeners are called.
     */
    private Map<RouteListener, List<String>> receivers = new LinkedHashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("RouteReceiver", intent.getAction());
        synchronized (routeLock) {
            if (!receivers.isEmpty()) {
                // Iterating a copy lets a listener add or remove routes during dispatch without a
                // ConcurrentModificationException. The lock is reentrant, and such changes apply
                // from the next broadcast.
                Map<RouteListener, List<String>> receiversHandler = new LinkedHashMap<>(receivers);

                for (Map.Entry<RouteListener, List<String>> entry : receiversHandler.entrySet()) {
                    if (entry != null) {
                        RouteListener key = entry.getKey();
                        List<String> actions = entry.getValue();
                        if (key != null && actions != null) {
                            if (actions.contains(intent.getAction())) {
                                Logger.log("RouteReceiver", intent.getAction());
                                key.onReceive(context, intent);
                            }
                        }
                    }
                }
            }
        }
    }

    void addRoute(RouteListener routeListener, String... actions) {
        synchronized (routeLock) {
            if (actions != null) {
                // A listener that is already registered keeps its first action list: register(L,
                // "A") followed by register(L, "B") leaves L hearing only "A".
                if (!receivers.containsKey(routeListener)) {
                    receivers.put(routeListener, Arrays.asList(actions));
                }
            }
        }
    }

    void removeRoute(RouteListener... routeListeners) {
        synchronized (routeLock) {
            if (routeListeners != null) {
                for (RouteListener listener : routeListeners) {
                    if (receivers.containsKey(listener)) {
                        receivers.remove(listener);
                    }
                }
            }
        }
    }
}
