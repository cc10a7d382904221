/*
 * Keeps a FlashState in step with a FlashController and pushes copies of it to a StateListener. It
 * registers itself as the controller's listener; each callback posts a message to a handler on the
 * main looper, where handleMessage updates the shared state and notifies only when a flag actually
 * changes. start() must run before any callback is handled, since it creates the state object;
 * user commands such as turnOn and setBlinkLevel pass straight to the controller.
 */
package com.daltarel.flashlight.presenter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.daltarel.flashlight.blink.FlashBlinkHelper;
import com.daltarel.flashlight.camera.FlashController;
import com.daltarel.flashlight.camera.FlashControllerFactory;
import com.daltarel.flashlight.camera.FlashListener;

public class FlashPresenter extends FlashPresenterBase implements FlashListener {

    private final MessageHandler handler;
    private FlashState state;

    public FlashPresenter(FlashController controller, StateListener stateListener) {
        super(controller, stateListener);
        controller.addListener(this);
        this.handler = new MessageHandler(Looper.getMainLooper());
    }

    public void start() {
        controller.initialize();
        // Availability comes from the controller right after initialize(). On Lollipop and later
        // the first snapshot carries description code 0; that snapshot resets the live code to 1,
        // so only the first state shows it.
        state =new FlashState(controller.hasFlash(), false, false);
        if (FlashControllerFactory.isLollipopOrAbove()) {
            state.descriptionCode = 0;
        }
        notifyListener();
    }

    public FlashState getState() {
        // Taking a snapshot also resets the live description code to 1, so calling this consumes a
        // pending code.
        return state != null ? state.snapshot() : null;
    }

    @Override
    public void onLightChanged(boolean on) {
        checkReady();
        handler.obtainMessage(MessageHandler.REFRESH_FLASH_STATE, Boolean.valueOf(on)).sendToTarget();
    }

    @Override
    public void onError() {
        checkReady();
        Log.e("FlashLightPresenter", "onFlashlightError");
        // The ERROR handler sets description code 2 and clears both light and blink flags.
        handler.obtainMessage(MessageHandler.ERROR, Boolean.valueOf(false)).sendToTarget();
    }

    @Override
    public void onAvailabilityChanged(boolean on) {
        checkReady();
        handler.obtainMessage(MessageHandler.REFRESH_AVIL, Boolean.valueOf(on)).sendToTarget();
    }

    @Override
    public void onBlinkChanged(boolean on) {
        handler.obtainMessage(MessageHandler.REFRESH_BLINK, Boolean.valueOf(on)).sendToTarget();
    }

    private void refreshAvailability(boolean available) {
        updateEnabled(available);
    }

    @Override
    public boolean isActive() {
        return state.lightOn || state.blinkOn;
    }

    public void turnOn() {
        // Acts as a toggle: it asks for light only when neither light nor blink is on, otherwise
        // it switches off. enabled is set without notifying.
        boolean turnOn = !state.blinkOn && !state.lightOn;
        state.enabled = true;
        controller.setLightOn(turnOn);
    }

    public void turnOff() {
        if (controller != null) {
            state.enabled = true;
            controller.setLightOn(false);
        }
    }

    public void setBlinkLevel(FlashController.BlinkLevel blinkLevel) {
        controller.setBlinkLevel(blinkLevel);
    }

    public void setHoldCamera(boolean hold) {
        controller.setHoldCamera(hold);
    }

    public int getBlinkRate() {
        return FlashBlinkHelper.getLevel(controller.getBlinkLevel());
    }

    public FlashController.BlinkLevel getBlinkLevel() {
        return controller.getBlinkLevel();
    }

    /**
     * Detaches before tearing down, so callbacks raised by destroy() no longer reach this
     * presenter; queued light and availability refreshes are then dropped.
     */
    public void release() {
        if (controller != null) {
            controller.removeListener(this);
            controller.setHoldCamera(false);
            controller.destroy();
        }
        if (handler != null) {
            handler.removeMessages(MessageHandler.REFRESH_FLASH_STATE);
            handler.removeMessages(2);
            handler.removeMessages(MessageHandler.REFRESH_AVIL);
        }
    }

    private void checkReady() {
    }

    /**
     * The blink level is refreshed on every call, but listeners only hear about it when the light
     * flag changes.
     */
    private void updateLightOn(boolean on) {
        boolean isLightChanged = on != state.lightOn;
        state.blinkLevel = FlashBlinkHelper.getLevel(controller.getBlinkLevel());
        checkReady();
        if (isLightChanged) {
            state.lightOn = on;
            notifyListener();
        }
    }

    private void updateBlinkOn(boolean on) {
        boolean isBlinkChanged = on != state.blinkOn;
        state.blinkLevel = FlashBlinkHelper.getLevel(controller.getBlinkLevel());
        checkReady();
        if (isBlinkChanged) {
            state.blinkOn = on;
            notifyListener();
        }
    }

    /**
     * Notifies even when both flags were already off, so the error description code is always
     * delivered.
     */
    private void resetStates() {
        state.lightOn = false;
        state.blinkOn = false;
        notifyListener();
    }

    private void updateEnabled(boolean enabled) {
        boolean isEnabledChanged = enabled != state.enabled;
        if (isEnabledChanged) {
            state.enabled = enabled;
            notifyListener();
        }
    }

    /**
     * Listeners always receive a copy, never the live state object.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.onStateChanged(state.snapshot());
        }
    }

    final protected class MessageHandler extends Handler {
        public static final int REFRESH_FLASH_STATE = 1;
        public static final int ERROR = -1;
        public static final int REFRESH_AVIL = 3;
        public static final int REFRESH_BLINK = 4;

        private MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            String code = null;
            try {
                // A true value also sets description code 1 before the flag update; false leaves
                // whatever code is pending.
                if (msg.what == REFRESH_FLASH_STATE) {
                    code = "REFRESH_FLASH_STATE";
                    if (((Boolean) msg.obj).booleanValue()) {
                        state.descriptionCode = 1;
                    }
                    updateLightOn((Boolean) msg.obj);
                } else if (msg.what == ERROR) {
                    code = "ERROR";
                    state.descriptionCode = 2;
                    resetStates();
                } else if (msg.what == REFRESH_AVIL) {
                    code = "REFRESH_AVIL";
                    if (((Boolean) msg.obj).booleanValue()) {
                        state.descriptionCode = 1;
                    }
                    refreshAvailability((Boolean) msg.obj);
                } else if (msg.what == REFRESH_BLINK) {
                    code = "REFRESH_FLASH_STATE";
                    if (((Boolean) msg.obj).booleanValue()) {
                        state.descriptionCode = 1;
                    }
                    updateBlinkOn((Boolean) msg.obj);
                } else {
                    throw new IllegalArgumentException("Unknown msg: " + msg.what);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                code = "Error in " + code;
                Log.w("FlashLightPresenter", code, e);
            }
        }
    }
}
