package com.business.scene.broadcast.route;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Map;
import java.util.Set;

/**
 * BroadcastRouter sends and receives broadcasts either through
 * LocalBroadcastManager or through the application context,
 * depending on the delivery mode of each action in the route table.
 * <p/>
 * before use, it's needed to init.
 * <p/>
 * you can send and receive broadcast simply as follows:
 * <pre>
 *     BroadcastRouter.init(getApplicationContext(), routeTable);
 *
 *     BroadcastRouter.createSender()
 *          .setIntent(intent)
 *          .send();
 *
 *     BroadcastRouter.createSender()
 *          .setActions(actions)
 *          .register(routeListener);
 * </pre>
 */
public class BroadcastRouter {

    /**
     * Static state, set once by init. Every other method depends on it.
     */
    private static boolean initialized = false;
    private static LocalBroadcastManager localBroadcastManager;
    private static RouteContext routeContext;
    private static RouteReceiver routeReceiver;
    private static Map<String, RouteTable.DeliveryMode> routeTable;

    /**
     * init BroadcastRouter.
     *
     * @param context    application context.
     * @param routeTable defined by who use BroadcastRouter, or null to route only screen on/off.
     */
    public static void init(Context context, RouteTable routeTable) {
        // Later calls are ignored, so the first table passed wins.
        if (!initialized) {
            if (routeTable != null) {
                BroadcastRouter.routeTable = routeTable.getRoutes();
            } else {
                BroadcastRouter.routeTable = new FallbackRouteTable().getRoutes();
            }
            IntentFilter filter1 = new IntentFilter();
            IntentFilter filter2 = new IntentFilter();
            if (BroadcastRouter.routeTable != null) {
                Set<Map.Entry<String, RouteTable.DeliveryMode>> entrySet = BroadcastRouter.routeTable.entrySet();
                if (entrySet != null) {
                    for (Map.Entry<String, RouteTable.DeliveryMode> entry : entrySet) {
                        if (entry != null) {
                            String action = entry.getKey();
                            RouteTable.DeliveryMode deliveryMode = entry.getValue();
                            if (action != null) {
                                // LOCAL actions go to the in-process LocalBroadcastManager and
                                // PROCESS actions to a receiver on the application context.
                                // Entries with a null action or mode are skipped.
                                if (deliveryMode == RouteTable.DeliveryMode.LOCAL) {
                                    filter2.addAction(action);
                                } else if (deliveryMode == RouteTable.DeliveryMode.PROCESS) {
                                    filter1.addAction(action);
                                }
                            }
                        }
                    }
                }
            }
            routeContext = new RouteContext(context);
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            routeReceiver = new RouteReceiver();
            // One receiver serves both filters, so listeners see both kinds of action alike.
            routeContext.registerReceiver(routeReceiver, filter1);
            localBroadcastManager.registerReceiver(routeReceiver, filter2);
            initialized = true;
        }
    }

    /**
     * unregister RouteListener from all the routes.
     *
     * @param routeListeners RouteListeners
     */
    public static void unregister(RouteListener... routeListeners) {
        // Before init this does nothing rather than failing.
        if (initialized) {
            routeReceiver.removeRoute(routeListeners);
        }
    }

    /**
     * create RouteSender that allows to send broadcast or
     * register a RouteListener to the routes.
     *
     * @return RouteSender
     */
    public static RouteSender createSender() {
        // Unlike unregister, any use before init fails loudly.
        if (!initialized) {
            throw new IllegalStateException("BroadcastRouter has not init");
        }
        return new RouteSender();
    }

    public static class RouteSender {

        private Intent intent;
        private String permission;
        private String[] actions;

        private RouteSender() {
        }

        public RouteSender setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public RouteSender setActions(String... actions) {
            this.actions = actions;
            return this;
        }

        /**
         * send broadcast via intent to the routes.
         */
        public void send() {
            if (intent != null && intent.getAction() != null) {
                // An action missing from the route table has no mode and is silently not sent.
                RouteTable.DeliveryMode deliveryMode = routeTable.get(intent.getAction());
                if (deliveryMode == RouteTable.DeliveryMode.LOCAL) {
                    localBroadcastManager.sendBroadcast(intent);
                } else if (deliveryMode == RouteTable.DeliveryMode.PROCESS) {
                    // With a null permission, receivers need no permission to get the broadcast.
                    routeContext.sendBroadcast(intent, permission);
                }
            }
        }

        /**
         * register RouteListener to the routes.
         *
         * @param routeListener RouteListener
         */
        public void register(RouteListener routeListener) {
            // Uses the actions from setActions. Without them nothing is registered.
            routeReceiver.addRoute(routeListener, this.actions);
        }
    }

}
