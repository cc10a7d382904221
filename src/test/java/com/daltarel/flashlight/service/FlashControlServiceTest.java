package com.daltarel.flashlight.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.daltarel.flashlight.broadcast.FlashStateNotifier;
import com.daltarel.flashlight.event.FlashEvent;
import com.daltarel.flashlight.event.FlashEventFactory;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.ScreenStateEvent;
import com.daltarel.flashlight.presenter.FlashPresenterBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Drives FlashControlService with the EventBus events that the main screen and CallReceiver post;
 * Robolectric's camera2 shadows are a back camera with a flash.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashControlServiceTest {

    private TestTorch torch;
    private List<Long> lightChanges;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        torch = new TestTorch(app);
        lightChanges = torch.lightChanges;
    }

    @After
    public void tearDown() {
        torch.release();
    }

    /** Runs the main looper until the light has changed `count` times, or fails after `ms`. */
    private void awaitLightChanges(int count, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (lightChanges.size() < count) {
            assertTrue("light changed only " + lightChanges.size() + " times", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void switchTurnsTorchOnAndOff() throws Exception {
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(true, false);
        assertTrue(torch.last().isEnable);

        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(false, false);
    }

    @Test
    public void strobeGearBlinksUntilSwitchedOff() throws Exception {
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(true, 3));
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(true, true);
        int before = lightChanges.size();
        awaitLightChanges(before + 4, 3000);

        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(false, false);
    }

    @Test
    public void sosGearFlashesShortThenLong() throws Exception {
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(true, 4));
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(true, true);
        awaitLightChanges(14, 12000);

        // Short phases tick every 400 ms; the long ones last 1200 ms. The first gap is skipped.
        int shortGaps = 0;
        int longGaps = 0;
        for (int i = 2; i < lightChanges.size(); i++) {
            long gap = lightChanges.get(i) - lightChanges.get(i - 1);
            if (gap < 600) {
                shortGaps++;
            } else if (gap > 1000) {
                longGaps++;
            }
        }
        assertTrue("short gaps " + shortGaps, shortGaps >= 6);
        assertTrue("long gaps " + longGaps, longGaps >= 3);
    }

    @Test
    public void callLedBlinksWhileRingingAndStopsAfter() throws Exception {
        EventBus.getDefault().post(FlashEvent.ofCallLed(1, 0));
        torch.await(true, true);
        awaitLightChanges(lightChanges.size() + 2, 3000);

        EventBus.getDefault().post(FlashEvent.ofCallLed(0, 0));
        torch.await(false, false);

        // The user's steady light is back afterwards.
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(true, false);
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(torch.last().isBlinkOn);
        assertTrue(torch.last().isLightOn);
    }

    @Test
    public void callLedLeavesALightThatWasOnSteadilyOn() throws Exception {
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(true, false);
        EventBus.getDefault().post(FlashEvent.ofCallLed(1, 0));
        awaitLightChanges(lightChanges.size() + 2, 3000);

        EventBus.getDefault().post(FlashEvent.ofCallLed(0, 0));
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        int changes = lightChanges.size();
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torch.last().isLightOn);
        assertEquals(changes, lightChanges.size());
    }

    @Test
    public void screenOffReachesEventBus() {
        ScreenSubscriber subscriber = new ScreenSubscriber();
        EventBus.getDefault().register(subscriber);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(subscriber);
        assertFalse(subscriber.screenOn);
    }

    public static class ScreenSubscriber {
        boolean screenOn = true;

        @Subscribe
        public void onScreen(ScreenStateEvent event) {
            screenOn = event.screenOn;
        }
    }

    @Test
    public void queryBroadcastsCurrentStateAgain() throws Exception {
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
        torch.await(true, false);
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        FlashControlService.startAndQueryState(RuntimeEnvironment.getApplication());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        torch.service.withIntent(started).startCommand(0, 1);

        Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertTrue(broadcast.getAction().equals("com.daltarel.flashlight.push.flashlight.state"));
        assertTrue(((FlashStateEvent) broadcast.getParcelableExtra("STATE")).isLightOn);
    }

    @Test
    public void aChangeOfTheEnableFlagAloneIsBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        FlashStateNotifier notifier = new FlashStateNotifier(app);
        shadowOf(app).clearBroadcastIntents();
        notifier.onStateChanged(new FlashPresenterBase.FlashState(true, false, false));
        notifier.onStateChanged(new FlashPresenterBase.FlashState(false, false, false));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.size());
        assertFalse(((FlashStateEvent) sent.get(1).getParcelableExtra("STATE")).isEnable);
    }
}
