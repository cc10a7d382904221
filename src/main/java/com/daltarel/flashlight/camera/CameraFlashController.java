/*
 * Drives the camera flash as a torch with optional blinking through the android.hardware.Camera
 * API. Public setters post messages to a BlinkHandler on the main looper, so light, blink-level
 * and hold-camera changes run one at a time on that thread, and a Timer task posts toggle messages
 * back to the same handler while blinking. Turning the light on may add a 1x1 overlay SurfaceView
 * whose surfaceCreated attaches a preview, while the torch itself is set through camera
 * parameters. Changes are reported to weakly held FlashListener instances, and camera failures end
 * in reset(), which reports an error.
 */
package com.daltarel.flashlight.camera;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import com.daltarel.flashlight.blink.FlashBlinkHelper;
import com.daltarel.flashlight.blink.TimerReflector;
import com.daltarel.flashlight.event.FlashEventFactory;
import com.daltarel.flashlight.settings.ProfileSettings;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CameraFlashController extends FlashControllerBase {

    private Context context;
    private WindowManager windowManager;
    private OverlaySurface overlay;
    private SurfaceHolder surfaceHolder;

    private Camera camera;
    /**
     * Set when hold-camera mode wants the camera kept open with a preview but the torch off;
     * surfaceCreated and stopFlash read it to take that path instead of lighting the torch.
     */
    private boolean previewNeeded;
    /**
     * True once applyBlink has driven the torch; cleared by stopBlink or a failed applyBlink.
     * Together with blinkOn it makes isLit() true.
     */
    private boolean torchOn;
    /**
     * Current torch phase: true while the flash is lit by startPreview or by the current blink
     * toggle.
     */
    private boolean blinkOn = false;
    /**
     * Result of the last attempt to open the camera; left unchanged when a camera is already held.
     */
    private boolean cameraAvailable = false;
    private TimerTask blinkTask;
    private Handler handler;
    private BlinkLevel blinkLevel;
    /**
     * Written only by applyHoldCamera; when true, stopFlash turns the torch off but keeps the
     * camera open instead of releasing it.
     */
    private volatile boolean holdCamera;
    /**
     * Weak references, so a registered listener is not kept alive by this controller; cleared
     * entries are pruned on add, remove and notify.
     */
    private final ArrayList<WeakReference<FlashListener>> listeners = new ArrayList<>(1);
    /**
     * Created once per controller; after destroy() cancels it, scheduling a new blink task throws
     * IllegalStateException, so destroy() must be the last call.
     */
    private Timer timer = new Timer();

    public CameraFlashController(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so every queued command runs on the main thread
        // regardless of the calling thread.
        ensureHandler();
    }

    /**
     * Returns true when a camera is held after the call, whether it was already open or opened
     * now; false only when opening failed. A successful open also removes any overlay and sets
     * cameraAvailable, and a failed one clears it.
     */
    private boolean openCameraIfNeeded() {
        boolean releaseCamera = false;
        if (camera == null) {
            try {
                camera = Camera.open();
                hideOverlay();
            } catch (Exception e) {
                camera = null;
            }
            if (camera == null) {
                cameraAvailable = false;
            } else {
                cameraAvailable = true;
                releaseCamera = true;
            }
            return releaseCamera;
        }
        return true;
    }

    /**
     * Ends with camera null in every case: a held camera is released, and with none held one is
     * opened and released at once, which refreshes cameraAvailable.
     */
    private void releaseCamera() {
        if (openCameraIfNeeded() && camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void ensureHandler() {
        if (handler == null) {
            handler = new BlinkHandler(Looper.getMainLooper());
        }
    }

    /**
     * With an openable camera, support comes from its parameters: a null current flash mode, an
     * empty mode list or a list holding only "off" means no flash, and a RuntimeException reads as
     * unsupported. The finally block releases the camera whenever openCameraIfNeeded returned
     * true. Without a camera only the system feature flag decides.
     */
    private boolean checkFlashSupport(Context context) {
        boolean checkReleaseCamera = openCameraIfNeeded();
        if (camera != null) {
            boolean supported = false;
            try {
                Parameters parameters = camera.getParameters();
                String flashMode = parameters.getFlashMode();
                if (flashMode != null) {
                    List<String> supportedModes = parameters.getSupportedFlashModes();
                    supported = !(supportedModes == null || supportedModes.isEmpty() ||
                            (supportedModes.size() == 1 && supportedModes.get(0).equals("off")));
                }
            } catch (RuntimeException e) {
                return false;
            } finally {
                if (checkReleaseCamera) {
                    camera.release();
                    camera = null;
                }
            }
            return supported && context.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
        } else {
            return context.getPackageManager().hasSystemFeature("android.hardware.camera.flash");
        }
    }

    @Override
    public boolean hasFlash() {
        // Probes the camera first so cameraAvailable is current; then both an openable camera and
        // flash support are required.
        releaseCamera();
        return this.cameraAvailable && checkFlashSupport(this.context);
    }

    @Override
    public boolean isLit() {
        return this.blinkOn || this.torchOn;
    }

    /**
     * Does nothing: this class overrides every checked base method without calling super, so the
     * base initialization check never applies here.
     */
    @Override
    public void initialize() {

    }

    @Override
    public void setLightOn(boolean on) {
        ensureHandler();
        this.handler.sendMessage(Message.obtain(this.handler, 3, Boolean.valueOf(on)));
    }

    @Override
    public void setBlinkLevel(BlinkLevel blinkLevel) {
        ensureHandler();
        this.handler.sendMessage(Message.obtain(this.handler, 4, blinkLevel));
    }

    @Override
    public void setHoldCamera(boolean hold) {
        ensureHandler();
        this.handler.sendMessage(Message.obtain(this.handler, 5, Boolean.valueOf(hold)));
    }

    @Override
    public BlinkLevel getBlinkLevel() {
        return this.blinkLevel;
    }

    /**
     * Runs for each BLINK_BLINK message. With a camera held or the torch already driven, it flips
     * blinkOn and applies it; otherwise it stops the task and reports blinking off.
     */
    private void toggleBlink() {
        boolean nextBlinkOn = false;
        if (this.camera != null || this.torchOn) {
            if (!this.blinkOn) {
                nextBlinkOn = true;
            }
            this.blinkOn = nextBlinkOn;
            applyBlink();
            return;
        }
        cancelBlinkTask();
        notifyBlinkChanged(false);
    }

    private void startBlinkTask() {
        cancelBlinkTask();
        this.blinkTask = new BlinkTask();
        // The blink interval serves as both first delay and period, so the first toggle comes one
        // interval after the start.
        this.timer.schedule(this.blinkTask, FlashBlinkHelper.getBlinkInterval(this.blinkLevel),
                FlashBlinkHelper.getBlinkInterval(this.blinkLevel));
    }

    /**
     * Also removes queued BLINK_BLINK messages, so toggles posted by the timer before cancellation
     * do not run afterwards. Can run on the timer thread when BlinkTask finishes its ticks.
     */
    private void cancelBlinkTask() {
        Log.w("FlashLight", "cancelCurrentTask: ");
        if (this.blinkTask != null) {
            this.blinkTask.cancel();
            this.blinkTask = null;
        }
        if (this.handler != null) {
            this.handler.removeMessages(1);
        }
        TimerReflector.setEnabledPhase(this.blinkOn);
    }

    private void stopBlink() {
        cancelBlinkTask();
        this.torchOn = false;
        notifyBlinkChanged(this.torchOn);
    }


    @Override
    public void addListener(FlashListener listener) {
        // Removing first keeps one entry per listener, so adding the same listener twice does not
        // double its callbacks.
        synchronized (this.listeners) {
            removeListenerInternal(listener);
            this.listeners.add(new WeakReference(listener));
        }
    }

    @Override
    public void removeListener(FlashListener listener) {
        synchronized (this.listeners) {
            removeListenerInternal(listener);
        }
    }

    @Override
    public void destroy() {
        // Turns the light off, releasing the camera unless it is held, then stops the timer
        // thread.
        stopFlash();
        if (this.timer != null) {
            this.timer.cancel();
        }
    }

    /**
     * Walks backwards so removing an entry does not shift the ones still to visit; passing null
     * removes only cleared references.
     */
    private void removeListenerInternal(FlashListener listener) {
        for (int i = this.listeners.size() - 1; i >= 0; i--) {
            FlashListener flashListener = (FlashListener) ((WeakReference) this.listeners.get(i)).get();
            if (flashListener == null || flashListener == listener) {
                this.listeners.remove(i);
            }
        }
    }

    /**
     * Sets the torch to the current blinkOn phase. The first successful call marks torchOn and
     * reports blinking on; every call reports the light phase. Returns true only when a camera is
     * held and setting the mode succeeded; on failure both flags clear and reset() reports an
     * error.
     */
    private boolean applyBlink() {
        boolean error = false;

        if (this.camera != null) {
            boolean error2;
            try {
                setTorchMode(this.blinkOn);
                if (!this.torchOn) {
                    this.torchOn = true;
                    notifyBlinkChanged(this.torchOn);
                }
                error2 = false;
            } catch (Exception e) {
                e.printStackTrace();
                this.blinkOn = false;
                this.torchOn = false;
                error2 = true;
            }
            notifyLightChanged(this.blinkOn);
            if (error2) {
                reset();
            }
            if (!error2) {
                error = true;
            }
        }
        return error;
    }

    protected final class BlinkHandler extends Handler {


        public static final int BLINK_BLINK = 1;
        public static final int CHANGE_LIGHT_STATE = 3;
        public static final int CHANGE_BLINK_STATE = 4;
        public static final int CHANGE_HOLD_CAMERA = 5;

        private BlinkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String code = null;
            try {
                // Codes match those posted by setLightOn, setBlinkLevel, setHoldCamera and
                // BlinkTask; any Throwable is logged with the command name instead of escaping the
                // main thread.
                switch (msg.what) {
                    case BLINK_BLINK:
                        code = "BLINK_BLINK";
                        toggleBlink();
                        return;
                    case CHANGE_LIGHT_STATE:
                        code = "CHANGE_LIGHT_STATE";
                        applyLightOn(((Boolean) msg.obj).booleanValue());
                        return;
                    case CHANGE_BLINK_STATE:
                        code = "CHANGE_BLINK_STATE";
                        updateBlinkLevel((BlinkLevel) msg.obj);
                        return;
                    case CHANGE_HOLD_CAMERA:
                        code = "CHANGE_HOLD_CAMERA";
                        applyHoldCamera(((Boolean) msg.obj).booleanValue());
                        return;
                    default:
                        return;
                }
            } catch (Throwable th) {
                code = "Error in " + code;
                Log.w("FlashLight", code, th);
            }
        }
    }

    /**
     * Each run posts one toggle; the tick budget is twice the level, or eighteen times it at the
     * maximum level. Example: level 3 below the maximum gives 6 ticks, so run 6 drops ticks to 0
     * and posts a level event of (0, 0), and run 7 cancels the task. A level of 0 skips counting,
     * so blinking continues until cancelled elsewhere.
     */
    private class BlinkTask extends TimerTask {
        private int level;
        private int ticks = 0;

        public BlinkTask() {
            this.level = CameraFlashController.this.blinkLevel.getLevel();
            if (FlashBlinkHelper.isMaxLevel(CameraFlashController.this.blinkLevel)) {
                this.ticks = (this.level * 2) * 9;
            } else {
                this.ticks = this.level * 2;
            }
        }

        public void run() {
            if (!CameraFlashController.this.torchOn) {
                TimerReflector.setPhaseForMode(true, CameraFlashController.this.blinkOn);
            }
            if (FlashBlinkHelper.isMaxLevel(CameraFlashController.this.blinkLevel) && CameraFlashController.this.torchOn) {
                TimerReflector.scheduleTimeTask(getClass().getSuperclass(), this);
            }
            CameraFlashController.this.handler.obtainMessage(1).sendToTarget();
            if (this.level > 0) {
                if (this.ticks > 0) {
                    this.ticks--;
                    if (this.ticks <= 0) {
                        EventBus.getDefault().post(FlashEventFactory.newLevelEvent(0, 0));
                        return;
                    }
                    return;
                }
                CameraFlashController.this.cancelBlinkTask();
            }
        }
    }

    /**
     * Switches the torch on. With an active blink level the phase starts off and the timer takes
     * over, with no light notification here; otherwise blinkOn becomes true and listeners hear
     * light on. The preview is attached only when called from surfaceCreated. Any failure reports
     * light off and then reset().
     */
    private void startPreview(boolean shouldStartPreview) {
        boolean error = false;
        if (this.camera != null) {
            try {
                if (FlashBlinkHelper.isActive(this.blinkLevel)) {
                    setTorchMode(true);
                    if (shouldStartPreview) {
                        this.camera.setPreviewDisplay(this.surfaceHolder);
                        this.camera.startPreview();
                    }
                    this.blinkOn = false;
                    startBlinkTask();
                    return;
                }
                setTorchMode(true);
                if (shouldStartPreview) {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                    this.camera.startPreview();
                }
                this.blinkOn = true;
            } catch (Exception e) {
                e.printStackTrace();
                this.blinkOn = false;
                error = true;
            }
            notifyLightChanged(this.blinkOn);
            if (error) {
                reset();
            }
        }
    }

    /**
     * If turning the flash off fails, stopping and releasing are retried and their own failure
     * ignored, so camera is cleared either way.
     */
    private void shutdownCamera() {
        if (this.camera != null) {
            try {
                Parameters parameters = this.camera.getParameters();
                parameters.setFlashMode("off");
                this.camera.setParameters(parameters);
                this.camera.stopPreview();
                this.camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
                try {
                    this.camera.stopPreview();
                    this.camera.release();
                } catch (RuntimeException e2) {
                }
            }
            this.camera = null;
            this.blinkOn = false;
        }
    }

    /**
     * One-pixel window surface whose holder is passed to the camera as its preview display; its
     * callbacks keep surfaceHolder current.
     */
    private class OverlaySurface extends SurfaceView implements Callback {
        public OverlaySurface(Context context) {
            super(context);
            setupHolder();
        }

        private void setupHolder() {
            SurfaceHolder holder = getHolder();
            holder.addCallback(this);
            holder.setType(3);
        }

        public void surfaceCreated(SurfaceHolder holder) {
            CameraFlashController.this.surfaceHolder = holder;
            // In hold mode the surface only carries a preview with the torch off, which stopFlash
            // sets up; otherwise the torch is lit with the preview attached.
            if (CameraFlashController.this.previewNeeded) {
                CameraFlashController.this.stopFlash();
            } else {
                CameraFlashController.this.startPreview(true);
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            CameraFlashController.this.surfaceHolder = holder;
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            CameraFlashController.this.previewNeeded = false;
            CameraFlashController.this.setLightOn(false);
            CameraFlashController.this.surfaceHolder = null;
        }

        protected void onAttachedToWindow() {
            if (getParent() != null) {
                super.onAttachedToWindow();
            }
        }
    }

    /**
     * Three paths. Without hold, the torch is cut, the camera released, the overlay removed and
     * light off reported. With hold and either no preview wanted or a camera already open, the
     * torch goes off and a wanted preview is attached, keeping the camera. With hold, a preview
     * wanted and no camera, the camera is opened and an overlay shown; its surfaceCreated then
     * calls back here with the camera set, taking the second path.
     */
    private void stopFlash() {
        boolean error = false;
        stopBlink();
        if (!this.holdCamera) {
            shutdownCamera();
            if (this.camera != null) {
                try {
                    this.camera.stopPreview();
                    this.camera.release();
                    this.camera = null;
                } catch (RuntimeException e) {
                }
            }
            hideOverlay();
            notifyLightChanged(false);
        } else if (!this.previewNeeded || this.camera != null) {
            this.blinkOn = false;
            try {
                if (this.camera == null) {
                    return;
                }
                setTorchMode(this.blinkOn);
                if (this.previewNeeded) {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                    this.camera.startPreview();
                }
                this.previewNeeded = false;
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            notifyLightChanged(this.blinkOn);
            if (error) {
                reset();
            }
        } else if (openCameraIfNeeded()) {
            if (this.cameraAvailable) {
                showOverlay();
            }
        }
    }

    /**
     * Writes parameters only when the flash mode actually differs; exceptions propagate so callers
     * can reset.
     */
    private void setTorchMode(boolean enabled) throws Exception {
        if (this.camera != null) {
            Parameters p = this.camera.getParameters();
            String flashMode = p.getFlashMode();
            if (enabled && !"torch".equals(flashMode)) {
                p.setFlashMode("torch");
                this.camera.setParameters(p);
            } else if (!enabled && !"off".equals(flashMode)) {
                p.setFlashMode("off");
                this.camera.setParameters(p);
            }
        }
    }

    private void startFlashlight() {
        // When showOverlay() creates a surface, startPreview(true) runs later from surfaceCreated.
        // With an existing overlay, or when none can be added, the torch switches on directly. An
        // unavailable camera triggers reset(), which reports an error.
        if (openCameraIfNeeded() && this.cameraAvailable) {
            if (!showOverlay()) {
                startPreview(false);
                return;
            }
            return;
        }
        reset();
    }

    private boolean showOverlay() {
        boolean shown = true;
        // Returns false when an overlay already exists or adding the overlay window failed.
        if (this.overlay != null) {
            shown = false;
        } else {
            try {
                this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
                this.overlay = new OverlaySurface(this.context);
                this.overlay.setBackgroundColor(Color.BLACK);
                LayoutParams windowParams = new LayoutParams();
                // A 1x1 pixel system alert window in the top right corner; it takes no focus, and
                // touches outside it go to the windows behind.
                windowParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
                windowParams.format = PixelFormat.RGBA_8888;
                windowParams.width = 1;
                windowParams.height = 1;
                windowParams.gravity = Gravity.TOP | Gravity.RIGHT;
                windowParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                this.windowManager.addView(this.overlay, windowParams);
            } catch (Exception e) {
                e.printStackTrace();
                this.overlay = null;
                shown = false;
            }
        }
        return shown;
    }

    private synchronized void hideOverlay() {
        if (!(this.overlay == null || this.windowManager == null)) {
            try {
                this.windowManager.removeView(this.overlay);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.windowManager = null;
            this.overlay = null;
        }
    }

    private void notifyBlinkChanged(boolean isOn) {
        notifyListeners(2, isOn);
    }

    private void notifyLightChanged(boolean isOn) {
        notifyListeners(1, isOn);
    }

    /**
     * Leaves hold-preview mode and stops blinking, then reports light off before the error, so
     * listeners see the light as off when onError arrives.
     */
    private void reset() {
        this.previewNeeded = false;
        cancelBlinkTask();
        notifyListeners(1, false);
        notifyListeners(0, true);
    }

    /**
     * Event type 0 is an error, 1 a light change and 2 a blink change; isOn is ignored for errors.
     * Cleared references are noted during the index loop and removed only afterwards, so removal
     * cannot skip entries. Callbacks run while the listener lock is held.
     */
    private void notifyListeners(int eventType, boolean isOn) {
        synchronized (this.listeners) {
            int i;
            int size = this.listeners.size();
            boolean needsCleanup = false;
            for (i = 0; i < size; i++) {
                FlashListener listener = (FlashListener) ((WeakReference) this.listeners.get(i)).get();
                if (listener == null) {
                    needsCleanup = true;
                } else {
                    if (eventType == 0) {
                        listener.onError();
                    } else if (eventType == 1) {
                        listener.onLightChanged(isOn);
                    } else if (eventType == 2) {
                        listener.onBlinkChanged(isOn);
                    }
                }
            }
            if (needsCleanup) {
                removeListenerInternal(null);
            }
        }
    }

    /**
     * The running task is always cancelled. When lit, an active level restarts the task at the new
     * interval; an inactive level with the phase off switches the torch steadily on, with blinkOn
     * taking applyBlink's result. Example: torch driven, blinkOn false, inactive level: blinkOn
     * becomes true, applyBlink lights the torch and returns true.
     */
    private void updateBlinkLevel(BlinkLevel level) {
        this.blinkLevel = level;
        cancelBlinkTask();
        if (this.blinkOn || this.torchOn) {
            if (FlashBlinkHelper.isActive(level)) {
                startBlinkTask();
            } else if (!this.blinkOn) {
                this.blinkOn = !this.blinkOn;
                this.blinkOn = applyBlink();
            }
        }
    }

    private void applyLightOn(boolean lightOn) {
        if (lightOn) {
            startFlashlight();
        } else {
            stopFlash();
        }
    }

    /**
     * Acts only on a change. Turning hold on with nothing lit, and the profile not starting with
     * the light on, asks stopFlash for a preview-only camera; turning hold off with nothing lit
     * lets stopFlash shut the camera down. With the light on, only the flag changes and the next
     * stopFlash honours it.
     */
    private void applyHoldCamera(boolean holdCamera) {
        if (this.holdCamera != holdCamera) {
            this.holdCamera = holdCamera;
            if (this.holdCamera && !this.blinkOn && !this.torchOn) {
                if (!ProfileSettings.getInstance().isLightOnStart()) {
                    this.previewNeeded = true;
                    applyLightOn(false);
                }
            } else if (!(this.holdCamera || this.blinkOn || this.torchOn)) {
                this.previewNeeded = false;
                applyLightOn(false);
            }
        }
    }
}
