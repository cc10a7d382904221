package com.daltarel.flashlight.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.service.FlashCamera;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.incall.InCallFloatView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends PHONE_STATE broadcasts to the manifest's CallReceiver while FlashControlService runs on
 * Robolectric's camera2 shadows (a back camera with a flash).
 */
@RunWith(RobolectricTestRunner.class)
public class CallReceiverTest {

    private static final String NUMBER = "5550123";

    private final List<FlashStateEvent> states = new ArrayList<>();
    private Application app;
    private ServiceController<FlashControlService> service;

    @Subscribe
    public void onState(FlashStateEvent event) {
        states.add(event);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        FlashCamera.install(app);

        EventBus.getDefault().register(this);
        service = Robolectric.buildService(FlashControlService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        EventBus.getDefault().unregister(this);
    }

    private void phoneState(int callState, String extraState, String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(callState);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extraState);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the torch's last state has the given flags, or fails after 5 s. */
    private void awaitTorch(boolean lightOn, boolean blinkOn) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            FlashStateEvent last = states.isEmpty() ? null : states.get(states.size() - 1);
            if (last != null && last.isLightOn == lightOn && last.isBlinkOn == blinkOn) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("torch never reached light=" + lightOn + " blink=" + blinkOn);
    }

    private boolean blinking() {
        return !states.isEmpty() && states.get(states.size() - 1).isBlinkOn;
    }

    private InCallFloatView overlay() {
        // The release fades the overlay for 800 ms before removing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (view instanceof InCallFloatView) {
                return (InCallFloatView) view;
            }
        }
        return null;
    }

    @Test
    public void callLedBlinksWhileRingingAndStopsWhenIdle() throws Exception {
        ProfileSettings.getInstance().setCallLedEnabled(true);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        awaitTorch(true, true);
        assertEquals(null, overlay());

        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        awaitTorch(false, false);
    }

    @Test
    public void inCallScreenShowsTheNumberUntilAnsweredOrHungUp() throws Exception {
        ProfileSettings.getInstance().setIncallScreen(true);

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        InCallFloatView shown = overlay();
        assertEquals(NUMBER, ((TextView) shown.findViewById(R.id.incall_tv_num)).getText().toString());
        assertTrue(shown.isActive());

        phoneState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        assertEquals(null, overlay());

        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertTrue(overlay() != null);
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(null, overlay());
    }

    @Test
    public void ringingWithoutANumberOrWithBothOffShowsNothing() throws Exception {
        ProfileSettings.getInstance().setCallLedEnabled(true);
        ProfileSettings.getInstance().setIncallScreen(true);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, null);
        assertEquals(null, overlay());
        assertFalse(blinking());

        ProfileSettings.getInstance().setCallLedEnabled(false);
        ProfileSettings.getInstance().setIncallScreen(false);
        phoneState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        assertEquals(null, overlay());
        assertFalse(blinking());
        phoneState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
    }
}
