package com.daltarel.flashlight.processdaemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltarel.flashlight.service.FlashControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Follows the boot chain from the broadcast to PermanentService, then FlashControlService, then
 * the assist service.
 */
@RunWith(RobolectricTestRunner.class)
public class PermanentReceiverTest {

    @Test
    public void bootStartsPermanentServiceWhichBringsUpFlashControlService() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Drops services queued by the application's own start, so the next service in the queue
        // is the one the receiver started.
        shadowApp.clearStartedServices();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent permanent = shadowApp.getNextStartedService();
        assertEquals(PermanentService.class.getName(), permanent.getComponent().getClassName());

        PermanentService service = Robolectric.buildService(PermanentService.class, permanent)
                .create().startCommand(0, 1).get();
        // The queue order is fixed: FlashControlService first, then the assist service.
        assertEquals(FlashControlService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        // The start raised it to the foreground and sent the assist service to hide the notification.
        assertTrue(shadowOf(service).getLastForegroundNotification() != null);
        Intent assist = shadowApp.getNextStartedService();
        assertEquals(PermanentService.InnerService1.class.getName(), assist.getComponent().getClassName());

        PermanentService.InnerService1 inner = Robolectric.buildService(PermanentService.InnerService1.class, assist)
                .create().startCommand(0, 1).get();
        // The assist must stop itself as well as its foreground state.
        assertTrue(shadowOf(inner).isStoppedBySelf());
        assertTrue(shadowOf(inner).isForegroundStopped());
    }
}
