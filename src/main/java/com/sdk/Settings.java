/*
 * Holds one process-wide debug flag, written by AdSdk.setDebug.
 */
package com.sdk;

public class Settings {
    public static boolean debugMode = false;
}
