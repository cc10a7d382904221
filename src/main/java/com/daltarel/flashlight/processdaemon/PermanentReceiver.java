/*
 * Hands every broadcast it receives, with itself as the receiver, to the DaemonManager singleton
 * and does no work of its own.
 */
package com.daltarel.flashlight.processdaemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daltarel.daemon.DaemonManager;

public class PermanentReceiver extends BroadcastReceiver {
  @Override public void onReceive(Context context, Intent intent) {
    DaemonManager.getInstance().handleReceiverIntent(this, intent);
  }
}
