/*
 * Receives phone-state broadcasts and maps the current TelephonyManager call state onto
 * InCallManager. Ringing asks the manager to handle the incoming call when flash is enabled and a
 * number is present. Off-hook and idle both dismiss the manager's window. In each case the
 * optional InCallStateListener is then notified. Outgoing-call broadcasts trigger nothing.
 */
package com.daltarel.incall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.daltarel.incall.InCallConfig;
import com.daltarel.incall.InCallManager;

public class CallReceiver extends BroadcastReceiver {

    private static final String TAG = CallReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

        } else {
            // The state comes from TelephonyManager, not from the intent extras, so it reflects
            // the phone's state at the moment the broadcast is handled.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                handleIncomingCall(context, intent);
            } else if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {
                onCallOffhook();
            } else if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                onCallIdle();
            }
        }
    }

    /**
     * The number extra can be null. The window is requested only when flash is enabled and a
     * number exists, but the listener still gets onRinging, possibly with null.
     */
    public void handleIncomingCall(Context context, Intent intent) {
        InCallConfig.isFlashEnabled();
        boolean isFlashEnable = InCallConfig.isFlashEnabled();
        String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        InCallManager manager = InCallManager.getInstance();
        if(isFlashEnable && incomingNumber != null) {
            manager.onIncomingCall(incomingNumber);
        }
        InCallManager.InCallStateListener stateListener = manager.getStateListener();
        if (stateListener != null) {
            stateListener.onRinging(incomingNumber);
        }

    }

    public void onCallOffhook() {
        // The window is dismissed before the listener hears of the state change; onCallIdle
        // follows the same order.
        InCallManager.getInstance().dismiss();
        InCallManager.InCallStateListener stateListener = InCallManager.getInstance().getStateListener();
        if (stateListener != null) {
            stateListener.onOffhook();
        }
    }

    public void onCallIdle() {
        InCallManager.getInstance().dismiss();
        InCallManager.InCallStateListener stateListener = InCallManager.getInstance().getStateListener();
        if (stateListener != null) {
            stateListener.onIdle();
        }
    }

}
