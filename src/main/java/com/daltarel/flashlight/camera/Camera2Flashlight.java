/*
 * Drives a phone's back-facing camera flash as a torch through the camera2 API, with optional
 * blinking and an option to keep the camera open while the light is off. The public setters post
 * messages to one background handler thread, where the camera work runs. The camera opens in
 * stages, and each stage's callback posts updateRunnable to re-enter handleUpdateFlashlight until
 * both device and session exist and a torch capture request can be sent. Blinking uses a
 * java.util.Timer whose task posts one tick message per interval; each tick flips torchOn and
 * sends the matching flash mode. Listeners are held weakly and are told of light, blink,
 * availability and error changes.
 */
package com.daltarel.flashlight.camera;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import com.daltarel.flashlight.blink.FlashBlinkHelper;
import com.daltarel.flashlight.blink.TimerReflector;
import com.daltarel.flashlight.event.FlashEventFactory;
import com.daltarel.flashlight.settings.ProfileSettings;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Flashlight extends FlashControllerBase {
    private static final String TAG = Camera2Flashlight.class.getSimpleName();

    /**
     * Weak references let a listener that is never removed still be garbage collected. Dead
     * entries are pruned on add, on remove and after each notification. The list is guarded by its
     * own lock, separate from the object lock.
     */
    private final ArrayList<WeakReference<FlashListener>> listeners = new ArrayList<>(1);
    /**
     * Single timer thread that runs BlinkTimerTask; releaseRunnable cancels it and sets it to null
     * during destroy.
     */
    private Timer blinkTimer = new Timer();

    private final CameraManager cameraManager;
    private CameraDevice cameraDevice;
    /**
     * Id of the first back-facing camera that reports a flash unit, or null when none matched or
     * the lookup threw. Each of the three setters returns early without it.
     */
    private String cameraId;
    /**
     * Null until setBlinkLevel is first handled; isBlinking treats null as steady light.
     */
    private FlashController.BlinkLevel blinkPattern;

    private TimerTask blinkTask;

    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private CameraCaptureSession captureSession;
    /**
     * Last capture request sent. applyFlashMode reads its flash mode to avoid resending the same
     * mode, and the availability callback and toggleBlink take a non-null value to mean this
     * object is using the camera.
     */
    private CaptureRequest lastRequest;

    private Context appContext;
    /**
     * Handler on the background thread; ensureHandler creates it lazily and releaseRunnable sets
     * it to null.
     */
    private CameraHandler handler;
    /**
     * Read by hasFlash under the object lock; written by initialize and by the availability
     * callback.
     */
    private boolean flashAvailable;
    /**
     * True once a blink tick has actually driven the flash, until a stop or an error clears it.
     * isLit counts it, so the light reads as on during dark phases.
     */
    private volatile boolean blinkPending;
    /**
     * Requested light state; while blinking it holds the current phase and flips on each tick. It
     * is shared by the caller, timer and handler threads, so flips take the object lock.
     */
    private volatile boolean torchOn;
    /**
     * When set, switching the light off only sends a flash-off request and keeps the device and
     * session open.
     */
    private volatile boolean holdCamera;
    /**
     * Set when hold alone asks for the camera to open while the light is off; applyFlashMode
     * clears it once device and session exist, and handleError clears it too.
     */
    private boolean forceOpen;

    /**
     * Only looks up the camera; no thread or callback exists until initialize or a setter runs. A
     * failed lookup is logged and leaves cameraId null.
     */
    public Camera2Flashlight(Context context) {
        this.appContext = context;
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            cameraId = findFlashCamera();
        } catch (Throwable t) {
            Log.e(TAG, "Couldn't initialize.", t);
        }
    }

    @Override
    public void initialize() {
        // CameraManager calls the availability callback with the current state on registration,
        // which sets flashAvailable. Without a flash camera, listeners are told right away that
        // none is available.
        if (cameraId != null) {
            ensureHandler();
            cameraManager.registerAvailabilityCallback(availabilityCallback, handler);
        } else {
            flashAvailable = false;
            notifyAvailabilityChanged(false);
        }
    }

    @Override
    public void setLightOn(boolean on) {
        if (TextUtils.isEmpty(cameraId)) {
            Log.e(TAG, "FlashLight unit not supported !");
            return;
        }
        ensureHandler();
        // Message code 3 is handled by applyTorch on the handler thread, so this call returns
        // before the camera changes state.
        handler.sendMessage(Message.obtain(handler, 3, on));
    }

    /**
     * Switching off during blinking is routed to stopRunnable. Otherwise the state is applied only
     * when it changes, except that an off request without hold always runs again, so a camera left
     * open gets closed. updateRunnable runs directly because this already runs on the handler
     * thread.
     */
    private void applyTorch(boolean on) {
        if (!on && blinkPending) {
            cancelBlinkTask();
        } else if (torchOn != on || (!on && !holdCamera)) {
            torchOn = on;
            notifyTorchChanged(torchOn);
            updateRunnable.run();
        }
    }

    @Override
    public void setBlinkLevel(FlashController.BlinkLevel level) {
        if (TextUtils.isEmpty(cameraId)) {
            Log.e(TAG, "FlashLight unit not supported !");
            return;
        }
        ensureHandler();
        // Message code 4, handled by applyBlinkPattern.
        handler.sendMessage(Message.obtain(handler, 4, level));
    }

    /**
     * Reacts only while the light is on or blinking; otherwise the level is just stored, and
     * handleUpdateFlashlight consults it through isBlinking when the light comes on. An active
     * pattern restarts the timer at the new interval. An inactive one stops the timer and, if it
     * stopped in a dark phase, flips torchOn back to true and lights the flash, so the light stays
     * on steadily.
     */
    private void applyBlinkPattern(FlashController.BlinkLevel level) {
        blinkPattern = level;
        if (torchOn || blinkPending) {
            if (FlashBlinkHelper.isActive(blinkPattern)) {
                startBlinkTask();
            } else {
                cancelCurrentTask();
                if (!torchOn) {
                    synchronized (this) {
                        torchOn = !torchOn;
                    }
                    performBlink();
                }
            }
        }
    }

    @Override
    public void setHoldCamera(boolean hold) {
        if (TextUtils.isEmpty(cameraId)) {
            Log.e(TAG, "FlashLight unit not supported !");
            return;
        }
        ensureHandler();
        // Message code 5, handled by applyHoldCamera.
        handler.sendMessage(Message.obtain(handler, 5, hold));
    }

    /**
     * Acts only on a change of hold while the light is dark. Turning hold on, unless the light is
     * set to come on at start, sets forceOpen and opens the device. onOpened then reposts
     * updateRunnable, which passes forceOpen so the hold branch creates the session. The final
     * pass sends flash-off and clears forceOpen. Turning hold off closes the device.
     */
    private void applyHoldCamera(boolean hold) {
        if (holdCamera != hold) {
            holdCamera = hold;
            if (holdCamera && !torchOn && !blinkPending) {
                if (!ProfileSettings.getInstance().isLightOnStart()) {
                    forceOpen = true;
                    handleUpdateFlashlight(true);
                }
            } else if (!holdCamera && !torchOn && !blinkPending) {
                forceOpen = false;
                handleUpdateFlashlight(true);
            }
        }
    }

    @Override
    public FlashController.BlinkLevel getBlinkLevel() {
        return blinkPattern;
    }

    private boolean isBlinking() {
        // A null pattern or a rate of zero or less counts as steady light.
        return blinkPattern != null && blinkPattern.rate > 0;
    }

    /**
     * Replaces any running task. The zero delay runs the first tick at once, and then one tick
     * follows per interval from FlashBlinkHelper.
     */
    private void startBlinkTask() {
        cancelCurrentTask();
        blinkTask = new BlinkTimerTask();
        blinkTimer.schedule(blinkTask, 0, FlashBlinkHelper.getBlinkInterval(blinkPattern));
    }

    /**
     * Stops ticks at once, then leaves the switch-off to stopRunnable, which is queued behind any
     * message already posted.
     */
    private void cancelBlinkTask() {
        cancelCurrentTask();
        handler.post(stopRunnable);
    }

    @Override
    public synchronized boolean hasFlash() {
        return flashAvailable;
    }

    @Override
    public synchronized boolean isLit() {
        return torchOn || blinkPending;
    }

    @Override
    public void addListener(FlashListener listener) {
        synchronized (listeners) {
            // Removing the same listener first keeps it from being registered twice.
            pruneListeners(listener);
            listeners.add(new WeakReference<>(listener));
        }
    }

    @Override
    public void removeListener(FlashListener listener) {
        synchronized (listeners) {
            pruneListeners(listener);
        }
    }

    @Override
    public void destroy() {
        if (cameraManager != null) {
            cameraManager.unregisterAvailabilityCallback(availabilityCallback);
        }
        // Queued light updates are dropped before the final switch-off is posted.
        cancelCurrentTask();
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
            handler.removeCallbacks(postRunnable);
            handler.removeCallbacks(null);
        }
        // The release is chained after the switch-off, so the looper quits only after the camera
        // is reset. Without a handler only the timer is released.
        if (handler != null) {
            postRunnable.setNext(releaseRunnable);
            handler.post(postRunnable);
        } else {
            releaseRunnable.run();
        }
    }

    /**
     * Synchronized so that concurrent callers start only one background thread. After
     * releaseRunnable clears handler, the next call starts a new thread.
     */
    private synchronized void ensureHandler() {
        if (handler == null) {
            final HandlerThread thread = new HandlerThread(TAG, Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            handler = new CameraHandler(thread.getLooper());
        }
    }

    /**
     * A missing permission throws an IllegalStateException, which handleUpdateFlashlight catches.
     * Opening is asynchronous: deviceCallback.onOpened stores the device and reschedules the
     * update.
     */
    private void openCamera() throws Exception {
        if (ActivityCompat.checkSelfPermission(appContext, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new IllegalStateException("Camera permisson lacked!");
        }

        cameraManager.openCamera(cameraId, deviceCallback, handler);
    }

    /**
     * The session needs an output surface, so an offscreen SurfaceTexture sized by
     * chooseOutputSize becomes the target of every torch request. Completion arrives in
     * sessionCallback.onConfigured.
     */
    private void createSession() throws Exception {
        surfaceTexture = new SurfaceTexture(0, false);

        Size size = chooseOutputSize(cameraDevice.getId());
        surfaceTexture.setDefaultBufferSize(size.getWidth(), size.getHeight());
        surface = new Surface(surfaceTexture);

        ArrayList<Surface> surfaces = new ArrayList<>(1);
        surfaces.add(surface);

        cameraDevice.createCaptureSession(surfaces, sessionCallback, handler);
    }

    // Picks the smallest supported output size
    private Size chooseOutputSize(String id) throws Exception {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
        Size[] sizes = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class);

        if (sizes == null || sizes.length == 0) {
            throw new IllegalStateException("Camera " + id + "doesn't support any outputSize.");
        }

        // A size replaces the current choice only if it is no wider and no taller. For 1920x1080,
        // 640x480 and 320x240 the result is 320x240. A size wider but shorter than the current
        // choice, such as 800x240 after 640x480, is skipped.
        Size chosen = sizes[0];
        for (Size s : sizes) {
            if (chosen.getWidth() < s.getWidth() || chosen.getHeight() < s.getHeight())
                continue;
            chosen = s;
        }
        return chosen;
    }

    /**
     * Used by the camera callbacks to re-enter handleUpdateFlashlight once the next stage is
     * ready.
     */
    private void scheduleUpdate() {
        ensureHandler();
        handler.post(updateRunnable);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private String findFlashCamera() throws CameraAccessException {
        for (String id : cameraManager.getCameraIdList()) {
            final CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);

            final Boolean hasFlash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            final Integer lensDirection = characteristics.get(CameraCharacteristics.LENS_FACING);

            // Back facing camera with a flash unit
            if (hasFlash != null && hasFlash && lensDirection != null && lensDirection == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }

        return null;
    }

    /**
     * Also drops tick messages (code 1) still queued, so no toggle runs after the cancel, then
     * passes the current torch phase to TimerReflector. It runs on the caller, timer and handler
     * threads.
     */
    private void cancelCurrentTask() {
        Log.w(TAG, "cancelCurrentTask: ");
        if (blinkTask != null) {
            blinkTask.cancel();
            blinkTask = null;
        }
        if (handler != null) {
            handler.removeMessages(1);
        }
        TimerReflector.setEnabledPhase(torchOn);
    }

    /**
     * Handles one tick. A tick acts only if a capture request has been sent or blinking is under
     * way. Otherwise the flash was never driven, so the timer stops and listeners learn that
     * blinking ended.
     */
    private void toggleBlink() {
        final boolean performBlink;
        synchronized (this) {
            if (lastRequest != null || blinkPending) {
                performBlink = true;
                torchOn = !torchOn;
            } else {
                performBlink = false;
            }
        }

        if (performBlink) {
            performBlink();
        } else {
            cancelCurrentTask();
            notifyBlinkChanged(false);
        }
    }

    /**
     * Sends the flash mode for the phase already set in torchOn. If the device or session is gone,
     * the flip is undone and blinking stops. The first successful send sets blinkPending under a
     * double-checked lock, so only one blink-started event goes out. The result is true when the
     * phase was applied, and also after an IllegalStateException once error handling has run.
     */
    private boolean performBlink() {
        boolean performed = false;
        try {
            final long start = System.currentTimeMillis();
            if (cameraDevice == null) {
                Log.w(TAG, "device null");
                synchronized (this) {
                    torchOn = !torchOn;
                    blinkPending = false;
                }
                cancelCurrentTask();
                notifyBlinkChanged(false);
            } else if (captureSession == null) {
                Log.w(TAG, "session null");
                synchronized (this) {
                    torchOn = !torchOn;
                    blinkPending = false;
                }
                cancelCurrentTask();
                notifyBlinkChanged(false);
            } else {
                applyFlashMode(torchOn);

                boolean notify = false;
                if (!blinkPending) {
                    synchronized (this) {
                        if (!blinkPending) {
                            blinkPending = true;
                            notify = true;
                        }
                    }
                }
                if (notify) {
                    notifyBlinkChanged(blinkPending);
                }
                notifyTorchChanged(torchOn);
                performed = true;
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in handlePerformBlink", e);
            handleError(true);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in handlePerformBlink", e);
            handleError(true);
            performed = true;
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            Log.e(TAG, "Error in handlePerformBlink", e);
            handleError(true);
        }
        return performed;
    }

    /**
     * Each pass does one stage and returns, and that stage's callback posts the next pass. Turning
     * on goes device, then session, then either resumeBlink or a torch request. Turning off with
     * hold keeps the camera, finishing an open first when forceOpen is set; without hold it closes
     * and forgets the device. Camera exceptions go to handleError(true), which calls back here
     * with forceClose; any other throwable only resets state.
     */
    private void handleUpdateFlashlight(boolean forceClose) {
        try {
            final boolean turningOn;
            synchronized (this) {
                // forceClose wins over the requested state. updateRunnable passes forceOpen here,
                // so a pending hold-open skips the turn-on branch and continues in the hold
                // branch.
                turningOn = torchOn && !forceClose;
            }
            if (turningOn) {
                if (cameraDevice == null) {
                    openCamera();
                    return;
                } else if (captureSession == null) {
                    createSession();
                    return;
                } else if (isBlinking()) {
                    resumeBlink();
                    return;
                } else {
                    applyFlashMode(true);
                }
            } else {
                if (holdCamera) {
                    if (forceOpen) {
                        if (cameraDevice == null) {
                            openCamera();
                            return;
                        } else if (captureSession == null) {
                            createSession();
                            return;
                        }
                    }
                    applyFlashMode(false);
                } else if (cameraDevice != null) {
                    cameraDevice.close();
                    resetCamera();
                }
            }
            notifyTorchChanged(torchOn);
        } catch (CameraAccessException e) {
            Log.e(TAG, "Error in handleUpdateFlashlight,CameraAccessException");
            handleError(true);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Error in handleUpdateFlashlight", e);
            handleError(true);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "Error in handleUpdateFlashlight", e);
            handleError(true);
        } catch (Throwable e) {
            e.printStackTrace();
            handleError(false);
        }
    }

    private final CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            scheduleUpdate();
        }

        @Override
        public void onDisconnected(CameraDevice camera) {
            // A disconnect from a device this object no longer stores is ignored. Otherwise the
            // references are dropped and listeners are told the light is off.
            if (cameraDevice == camera) {
                notifyTorchChanged(false);
                resetCamera();
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            Log.e(TAG, "Camera error: camera=" + camera + " error=" + error);
            // Errors are handled only for the stored device, or while opening when no device is
            // stored yet.
            if (camera == cameraDevice || cameraDevice == null) {
                if (cameraDevice == null && camera != null && error == ERROR_CAMERA_IN_USE) {
                    // Keep using the device despite the in-use error
                    try {
                        cameraDevice = camera;
                        scheduleUpdate();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Resets state and, through handleUpdateFlashlight(true), closes the stored device
                // unless hold is set.
                handleError(true);
            }
        }
    };

    private final CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            captureSession = session;
            scheduleUpdate();
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            Log.e(TAG, "Configure failed.");
            // A failure is handled only while no session is stored, or when it comes from the
            // stored one.
            if (captureSession == null || captureSession == session) {
                handleError(true);
            }
        }
    };

    private final CameraManager.AvailabilityCallback availabilityCallback = new CameraManager.AvailabilityCallback() {
        @Override
        public void onCameraAvailable(String id) {
            if (id.equals(cameraId)) {
                updateAvailability(true);
            }
        }

        @Override
        public void onCameraUnavailable(String id) {
            if (id.equals(cameraId)) {
                // Opening the camera here makes it unavailable to other clients, so the flash
                // still counts as available while this object holds the camera or is opening it.
                updateAvailability(forceOpen || torchOn || lastRequest != null || cameraDevice != null);
            }
        }

        // Listeners are told only on an actual change. The flag is read and written under the
        // object lock that hasFlash also takes.
        private void updateAvailability(boolean flashAvailable) {
            final boolean changed;
            synchronized (Camera2Flashlight.this) {
                changed = Camera2Flashlight.this.flashAvailable != flashAvailable;
                Camera2Flashlight.this.flashAvailable = flashAvailable;
            }
            if (changed) {
                notifyAvailabilityChanged(flashAvailable);
            }
        }
    };

    /**
     * Does nothing until both device and session exist. Each mode is sent as a single capture
     * request from the preview template, aimed at the offscreen surface. The request is skipped
     * when lastRequest already carries that mode, so repeated updates send nothing new.
     */
    private void applyFlashMode(boolean on) throws CameraAccessException {
        if (cameraDevice != null && captureSession != null) {
            if (on) {
                if (lastRequest == null || (lastRequest.get(CaptureRequest.FLASH_MODE) != CaptureRequest.FLASH_MODE_TORCH)) {
                    CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    builder.addTarget(surface);
                    CaptureRequest request = builder.build();
                    captureSession.capture(request, null, handler);
                    lastRequest = request;
                }
            } else {
                if (lastRequest == null || (lastRequest.get(CaptureRequest.FLASH_MODE) != CaptureRequest.FLASH_MODE_OFF)) {
                    CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                    builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    builder.addTarget(surface);
                    CaptureRequest request = builder.build();
                    captureSession.capture(request, null, handler);
                    lastRequest = request;
                }
            }
            forceOpen = false;
        }
    }

    /**
     * Sends a torch request, then starts the timer. The first tick is due at once and flips
     * torchOn to true; performBlink then finds the torch mode already sent.
     */
    private void resumeBlink() throws CameraAccessException {
        applyFlashMode(true);
        synchronized (this) {
            torchOn = false; // Blinker will turn the flash back on
        }

        startBlinkTask();
    }

    /**
     * Forgets the device, session and last request and releases the surface pair; it does not
     * close the device, which handleUpdateFlashlight does before calling it. createSession creates
     * both surfaces together, so checking one covers both.
     */
    private void resetCamera() {
        cameraDevice = null;
        captureSession = null;
        lastRequest = null;
        if (surface != null) {
            surface.release();
            surfaceTexture.release();
        }

        surface = null;
        surfaceTexture = null;
    }

    /**
     * Clears light and blink state and stops the timer before telling listeners, so a listener
     * that queries isLit sees the light off.
     */
    private void handleError(boolean autoReopen) {
        synchronized (Camera2Flashlight.this) {
            torchOn = false;
            blinkPending = false;
        }
        forceOpen = false;
        cancelCurrentTask();
        notifyStopped();
        notifyTorchChanged(false);
        if (autoReopen) {
            handleUpdateFlashlight(true);
        }
    }

    private void notifyBlinkChanged(final boolean blink) {
        notifyListeners(3, blink);
    }

    private void notifyTorchChanged(final boolean on) {
        notifyListeners(1, on);
    }

    private void notifyStopped() {
        notifyListeners(0, false);
    }

    private void notifyAvailabilityChanged(boolean available) {
        notifyListeners(2, available);
    }

    // Event: 0 stopped, 1 torch changed, 2 availability changed, 3 blink changed
    private void notifyListeners(int event, boolean on) {
        // Listeners are called while the list lock is held, on whichever thread reported the
        // change. Dead entries are pruned after the loop so the indexes stay valid during it.
        synchronized (listeners) {
            boolean hasDead = false;
            final int length = listeners.size();
            for (int i = 0; i < length; i++) {
                final FlashListener listener = listeners.get(i).get();
                if (listener != null) {
                    if (event == 0) {
                        listener.onError();
                    } else if (event == 1) {
                        listener.onLightChanged(on);
                    } else if (event == 2) {
                        listener.onAvailabilityChanged(on);
                    } else if (event == 3) {
                        listener.onBlinkChanged(on);
                    }
                } else {
                    hasDead = true;
                }
            }

            if (hasDead) {
                pruneListeners(null);
            }
        }
    }

    /**
     * Walks backwards so that removing an entry does not shift entries not yet visited. Passing
     * null removes only collected listeners. Callers hold the listeners lock.
     */
    private void pruneListeners(FlashListener toRemove) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            final FlashListener listener = listeners.get(i).get();
            if (listener == null || listener == toRemove) {
                listeners.remove(i);
            }
        }
    }

    /**
     * Runs the posted state changes one at a time on the background looper, so changes made
     * through the handler happen in order. Codes: 1 blink tick, 3 light, 4 blink level, 5 hold
     * camera.
     */
    protected final class CameraHandler extends Handler {
        private CameraHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String callName = null;
            String errorMessage;
            try {
                switch (msg.what) {
                    case 3:
                        callName = "CHANGE_LIGHT_STATE";
                        applyTorch((boolean) msg.obj);
                        break;
                    case 4:
                        callName = "CHANGE_BLINK_STATE";
                        applyBlinkPattern((FlashController.BlinkLevel) msg.obj);
                        break;
                    case 1:
                        callName = "BLINK_BLINK";
                        toggleBlink();
                        break;
                    case 5:
                        callName = "CHANGE_HOLD_CAMERA";
                        applyHoldCamera((boolean) msg.obj);
                        break;
                }
            } catch (Throwable e) {
                // Any failure is logged and swallowed, so one bad message does not end the
                // background thread.
                errorMessage = "Error in " + callName;
                Log.w(TAG, errorMessage, e);
            }
        }
    }

    // Runnable that can chain another one to run after it
    private static abstract class CallbackRunnable implements Runnable {
        protected Runnable next;

        public void setNext(Runnable next) {
            this.next = next;
        }
    }

    // Stops the current blinking and turns the light off
    private final Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the timer before clearing the flags, so no later tick can flip torchOn back
            // on. The switch-off then closes the camera or, with hold set, sends flash-off.
            cancelCurrentTask();
            synchronized (Camera2Flashlight.this) {
                blinkPending = false;
                torchOn = false;
            }
            notifyBlinkChanged(false);
            handleUpdateFlashlight(true);
            notifyTorchChanged(false);
        }
    };

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by scheduleUpdate from the camera callbacks and run directly by applyTorch;
            // it passes forceOpen as the forceClose argument.
            handleUpdateFlashlight(forceOpen);
        }
    };

    // Stops the blink timer and the handler thread
    private final Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            if (blinkTimer != null) {
                blinkTimer.cancel();
                blinkTimer = null;
            }
            // quitSafely lets messages already due finish before the looper stops. handler is set
            // to null, so a later setter creates a new thread.
            if (handler != null && handler.getLooper() != null) {
                handler.removeCallbacks(updateRunnable);
                handler.removeCallbacks(postRunnable);
                handler.getLooper().quitSafely();
                handler = null;
            }
        }
    };

    /**
     * Final switch-off for destroy: it clears light and hold so handleUpdateFlashlight closes the
     * device, then drops the references. The chained runnable runs once and is then cleared.
     */
    private final CallbackRunnable postRunnable = new CallbackRunnable() {
        @Override
        public void run() {
            synchronized (this) {
                torchOn = false;
                holdCamera = false;
            }

            handleUpdateFlashlight(true);
            notifyTorchChanged(false);
            resetCamera();

            if (next != null) {
                next.run();
                next = null;
            }
        }
    };

    /**
     * Runs on the timer thread and only posts tick messages; the flash itself changes on the
     * handler thread.
     */
    private class BlinkTimerTask extends TimerTask {
        private final int blinkCount;
        private int remainingTicks = 0;

        public BlinkTimerTask() {
            blinkCount = blinkPattern.getLevel();

            if (FlashBlinkHelper.isMaxLevel(blinkPattern)) {
                // Two ticks per blink, one on and one off, multiplied by nine at the maximum
                // level. Level 3 gives 6 ticks, or 54 if it is the maximum level.
                remainingTicks = blinkCount * 2 * 9;
            } else {
                remainingTicks = blinkCount * 2;
            }

        }

        @Override
        public void run() {
            if (!blinkPending) {
                TimerReflector.setPhaseForMode(true,torchOn);
            } else if (FlashBlinkHelper.isMaxLevel(blinkPattern)){
                TimerReflector.scheduleTimeTask(this.getClass().getSuperclass(), this);
            }
            // Once release has cleared handler, no tick can be posted, so the task stops itself.
            if (handler != null) {
                handler.obtainMessage(1).sendToTarget();
            } else {
                cancelCurrentTask();
            }

            // A level of 0 or less never counts down, so blinking runs until cancelled. Otherwise
            // the tick that brings the count to 0 posts a level-0 event. The next run posts one
            // more tick, then cancels the task and removes any tick still queued. For level 3,
            // runs 1 to 6 count down, run 6 posts the event, and run 7 cancels.
            if (blinkCount > 0) {
                if (remainingTicks > 0) {
                    remainingTicks--;
                    if (remainingTicks <= 0) {
                        EventBus.getDefault().post(FlashEventFactory.newLevelEvent(0, 0));
                    }
                } else {
                    cancelCurrentTask();
                }
            }

        }
    }
}
