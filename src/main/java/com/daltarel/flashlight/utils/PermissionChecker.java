/*
 * Wraps a Context and reports whether any of the given runtime permissions is currently denied. It
 * checks each permission through ContextCompat.checkSelfPermission.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
  private final Context context;

  public PermissionChecker(Context context) {
    this.context = context;
  }

  /**
   * Stops at the first denied permission. Calling it with no permissions returns false.
   */
  public boolean isAnyPermissionDenied(String... permissions) {
    boolean anyDenied = false;
    for (String permission : permissions) {
      if (isPermissionDenied(permission)) {
        anyDenied = true;
        break;
      }
    }
    return anyDenied;
  }

  private boolean isPermissionDenied(String permission) {
    return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
  }
}
