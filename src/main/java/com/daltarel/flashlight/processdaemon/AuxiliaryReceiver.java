/*
 * Receives broadcasts and does nothing with them, because its onReceive body is empty.
 */
package com.daltarel.flashlight.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AuxiliaryReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {

  }
}
