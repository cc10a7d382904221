package com.daltarel.flashlight.service;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;

import com.daltarel.flashlight.event.FlashStateEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The torch of the torch tests: FlashControlService on a back camera with a flash, in Robolectric's
 * camera2 shadows, and the states it posts.
 */
public class TestTorch {
    /**
     * Every FlashStateEvent, in the order it was posted.
     */
    public final List<FlashStateEvent> states = new ArrayList<>();
    /** When the light went on or off. */
    public final List<Long> lightChanges = new ArrayList<>();
    public final ServiceController<FlashControlService> service;

    public TestTorch(Context context) {
        // A back camera with a flash and a single 640x480 output size.
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(characteristics).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        // Registered as camera "0" before the service is created.
        shadowOf((CameraManager) context.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", characteristics);
        // Registered before the service is built, so states posted during create are recorded too.
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(FlashControlService.class).create();
    }

    @Subscribe
    public void onState(FlashStateEvent event) {
        FlashStateEvent last = last();
        // Only changes are timed, so the first event never adds an entry. Times are wall-clock
        // milliseconds.
        if (last != null && last.isLightOn != event.isLightOn) {
            lightChanges.add(System.currentTimeMillis());
        }
        // Appended after the comparison, because last() must still be the previous state.
        states.add(event);
    }

    public FlashStateEvent last() {
        return states.isEmpty() ? null : states.get(states.size() - 1);
    }

    /** Runs the main looper until the last state has the given flags, or fails after 5 s. */
    public void await(boolean lightOn, boolean blinkOn) throws InterruptedException {
        // The deadline is in real time, because states can arrive from other threads. At 10 ms per
        // pass, that is about 500 looper runs.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // last() stays null until the first state arrives.
            if (last() != null && last().isLightOn == lightOn && last().isBlinkOn == blinkOn) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("torch never reached light=" + lightOn + " blink=" + blinkOn + ", last " + last());
    }

    public void release() {
        service.destroy();
        // EventBus's default instance is process-wide, so a torch left registered would collect
        // the states of later tests.
        EventBus.getDefault().unregister(this);
    }
}
