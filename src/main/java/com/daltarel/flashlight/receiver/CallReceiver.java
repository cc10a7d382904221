/*
 * Reacts to phone state broadcasts by branching on TelephonyManager's current call state. Ringing
 * may post a call-LED flash event and show a floating caller view, depending on profile settings.
 * Answering turns the flash off and releases the view, and idle stops the call LED and releases
 * the view. Static fields keep this state between broadcasts.
 */
package com.daltarel.flashlight.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daltarel.flashlight.event.FlashEvent;
import com.daltarel.flashlight.incall.InCallPresenter;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.incall.InCallFloatView;
import com.daltarel.flashlight.utils.SpHelper;

import org.greenrobot.eventbus.EventBus;

public class CallReceiver extends BroadcastReceiver {
  private static final String TAG = CallReceiver.class.getSimpleName();

  /**
   * Static, so a later broadcast can release the view shown while ringing; null when no view is
   * shown.
   */
  static private InCallPresenter inCallFloatController;

  /**
   * Set only when a call-LED event was posted, so idle stops only an LED started here.
   */
  private static boolean callLedActive = false;

  @Override public void onReceive(Context context, Intent intent) {
    // Outgoing-call broadcasts are dropped, and every other action is dispatched by the current
    // call state.
    if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
      // outgoing calls are ignored
    } else {
      TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

      if (telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
        handleIncomingCall(context, intent);
      } else if (telephony.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
        handleCallOffhook();
      } else if (telephony.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
        handleCallIdle();
      }
    }
  }

  public void handleIncomingCall(Context context, Intent intent) {
    boolean callLed = ProfileSettings.getInstance().isCallLedEnabled();
    ProfileSettings.getInstance().isInCallScreenEnabled();
    boolean incallScreen = ProfileSettings.getInstance().isInCallScreenEnabled();

    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

    if (callLed) {
      if (incomingNumber != null) {
        if (incomingNumber != null) {
          callLedActive = true;
          EventBus.getDefault().post(FlashEvent.ofCallLed(1, 0));
          // Adds one to a persisted usage counter, which starts from 0 when the key is absent.
          int callLedCnt = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt("CALL_LED_USE_CNT",0);
          SpHelper.getPrefs("DEFAULT_SP_FILE").putInt("CALL_LED_USE_CNT", ++callLedCnt);
        }
      }
    }

    if (incallScreen) {
      if (incomingNumber != null) {

        // Created once and reused if another ringing broadcast arrives before the view is
        // released.
        if (inCallFloatController == null) {
          inCallFloatController = new InCallPresenter(new InCallFloatView(context));
        }
        inCallFloatController.show();

        // Looks up the configured in-call screen level in the presenter's levelMap to get the mode
        // passed as the blink parameter.
        int screenMode = InCallPresenter.levelMap.get(ProfileSettings.getInstance().getInCallScreenLevel());
        inCallFloatController.updateCaller(incomingNumber);
        inCallFloatController.setBlinkParams(screenMode, -1);
      }
    }
  }

  public void handleCallOffhook() {
    EventBus.getDefault().post(FlashEvent.ofFlashOn(false));
    if (inCallFloatController != null) {
      inCallFloatController.release();
      inCallFloatController = null;
    }
  }

  public void handleCallIdle() {
    boolean callLed = ProfileSettings.getInstance().isCallLedEnabled();

    if (callLed && callLedActive) {
      callLedActive = false;
      EventBus.getDefault().post(FlashEvent.ofCallLed(0, 0));
    }

    if (inCallFloatController != null) {
      inCallFloatController.release();
      inCallFloatController = null;
    }
  }
}
