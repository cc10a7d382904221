/*
 * Drives an InCallView during a call: it shows and hides the view, fills in the caller's number,
 * name and photo, and passes blink settings to it. The constructor registers the presenter as the
 * view's listener and on the default EventBus, and release drops the view and unregisters. The
 * last blink level and duration are kept so that a screen-on event can show them again.
 */
package com.daltarel.flashlight.incall;

import android.os.Build;

import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.event.ScreenStateEvent;
import com.daltarel.flashlight.ui.incall.InCallView;
import com.daltarel.flashlight.utils.ContactUtils;
import com.daltarel.flashlight.utils.SystemUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class InCallPresenter implements InCallView.ActionListener {

    /**
     * Static and shared by all presenters; each constructor puts the same 0 and 100 entries again.
     */
    public static HashMap<Integer, Integer> levelMap = new HashMap<>();
    private static final String TAG = InCallPresenter.class.getSimpleName();
    /**
     * Caller details are filled in only on API level 19 or higher.
     */
    public static final boolean SUPPORTED = 19 <= Build.VERSION.SDK_INT;
    private InCallView view;
    private int blinkLevel;
    private int blinkDuration;

    public InCallPresenter(InCallView view) {
        levelMap.put(0, 0);
        levelMap.put(100, 100);

        this.view = view;
        this.view.setActionListener(this);
        EventBus.getDefault().register(this);
    }

    public void show() {
        if (view != null) {
            if (!view.isActive()) {
                view.init();
            }
        }
    }

    public void hide() {
        if (view != null) {
            if (view.isActive()) {
                view.showCallEnded();
                view.release();
            }
        }
    }

    public void updateCaller(String number) {
        if (!SUPPORTED) {
            return;
        }
        if (view != null) {
            view.setInCallNumber(number);
            ContactUtils.ContactUser user = ContactUtils.lookupContact(AppApplication.getAppContext(), number);
            if (user != null) {
                view.setInCallName(user.getUserName());
                view.setCallerUri(user.getPhotoUri());
            }
        }
    }

    public void setBlinkParams(int level, int duration) {
        if (view != null) {
            blinkLevel = level;
            blinkDuration = duration;
            view.showCallState(level, duration);
        }
    }

    public void stopBlink() {
        if (view != null) {
            view.showCallEnded();
        }
    }

    /**
     * Hides while the view is still set, then clears it; after that, every view-guarded method
     * returns without effect.
     */
    public void release() {
        hide();
        view = null;
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onScreenStateEvent(ScreenStateEvent e) {
        if (e.screenOn) {
            setBlinkParams(blinkLevel, blinkDuration);
        } else {
            stopBlink();
        }
    }

    @Override
    public void onAccept() {
        // Accepts the call through SystemUtils, then releases the same way a rejection does.
        SystemUtils.acceptCall();
        release();
    }

    @Override
    public void onReject() {
        release();
    }
}
