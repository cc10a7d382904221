/*
 * Reads the device's SDK level once, when the class loads, and turns it into boolean flags for
 * fixed API thresholds. The "atLeast" flags are final constants. The "pre" flags are plain static
 * fields.
 */
package com.daltarel.flashlight.utils;

import android.os.Build;

/**
 * Android SDK level flags.
 */
public class AppConfig {
  public static final int sdkInt = Build.VERSION.SDK_INT;

  /**
   * Each flag compares the cached level with one threshold. On an API 21 device, for example,
   * atLeastApi19 and atLeastApi21 are true and atLeastApi22 is false.
   */
  public static final boolean atLeastApi8 = sdkInt >= 8;
  public static final boolean atLeastApi9 = sdkInt >= 9;
  public static final boolean atLeastApi11 = sdkInt >= 11;
  public static final boolean atLeastApi14 = sdkInt >= 14;
  public static final boolean atLeastApi16 = sdkInt >= 16;
  public static final boolean atLeastApi18 = sdkInt >= 18;
  public static final boolean atLeastApi19 = sdkInt >= 19;
  public static final boolean atLeastApi21 = sdkInt >= 21;
  public static final boolean atLeastApi22 = sdkInt >= 22;
  public static final boolean atLeastApi23 = sdkInt >= 23;

  /**
   * NotificationListenerService exists from API 18.
   */
  public static final boolean notificationListenerSupported = atLeastApi18;

  /**
   * These three are not final, so any code can reassign them. They then no longer follow sdkInt.
   */
  public static boolean preApi19 = sdkInt < 19;
  public static boolean preApi20 = sdkInt < 20;
  public static boolean preApi21 = sdkInt < 21;

  private static int counterOne = 0;
  private static int counterTwo = 0;

  private static final String[] exemptIds = {
      "2014811"
  };
}
