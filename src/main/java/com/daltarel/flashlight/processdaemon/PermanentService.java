/*
 * Background service that, when created, initialises the statistics library and starts the flash
 * control service. On each start command it passes the intent to the DaemonManager singleton.
 */
package com.daltarel.flashlight.processdaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltarel.commercialize.batmobi.statistic.StatisticInitializer;
import com.daltarel.daemon.DaemonManager;
import com.daltarel.daemon.NotificationAssistService;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.service.FlashControlService;

public class PermanentService extends Service {

  @Override public IBinder onBind(Intent intent) {
    return  null;
  }

  @Override public void onCreate() {
    super.onCreate();
    StatisticInitializer.init(AppApplication.getContext(), "YOUR_BATMOBI_APP_KEY");
    FlashControlService.start(AppApplication.getContext());
  }

  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    super.onStartCommand(intent, flags, startId);
    DaemonManager.getInstance().handleServiceStart(this,intent);

    // START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
    // again.
    return START_STICKY;
  }

  /**
   * Empty subclass that inherits all its behaviour from NotificationAssistService.
   */
  public static class InnerService1 extends NotificationAssistService {

  }
}
