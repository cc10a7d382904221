/*
 * Empty class whose static instance in RouteReceiver serves as its monitor.
 */
package com.business.scene.broadcast.route;

public class RouteLock {
}
