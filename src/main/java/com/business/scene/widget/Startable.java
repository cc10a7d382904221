/*
 * A start and stop pair for objects that run over time.
 */
package com.business.scene.widget;

public interface Startable {

    void start();

    void stop();
}
