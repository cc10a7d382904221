/*
 * Turns flash state changes into FlashStateEvent objects and publishes each one on the default
 * EventBus and as a package-restricted broadcast Intent. A presenter calls onStateChanged, which
 * hands the event to the context when that context is a FlashControlService and then calls
 * broadcast. Repeated Intents are suppressed by comparing against the last event sent, unless a
 * receiver registered in start() has seen an update request or the caller forces it. start() must
 * run before stop(), since stop() unregisters that receiver and then drops the context.
 */
package com.daltarel.flashlight.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.daltarel.flashlight.presenter.FlashPresenterBase;
import com.daltarel.flashlight.event.FlashEventFactory;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.service.FlashControlService;

import org.greenrobot.eventbus.EventBus;

/**
 * Encode {@link com.daltarel.flashlight.event.FlashStateEvent} and
 * notify listeners with {@link Intent}.
 */
public class FlashStateNotifier implements FlashPresenterBase.StateListener {


    /**
     * Last event actually broadcast as an Intent; EventBus posts do not update it, so duplicates
     * are judged only against sent Intents.
     */
    private FlashStateEvent lastEvent;
    /**
     * Set from the request_update extra of the last action_need_update broadcast; while true every
     * event is broadcast, duplicate or not.
     */
    private boolean updateRequested = false;
    private UpdateReceiver receiver;

    private Context context;

    public FlashStateNotifier(Context context) {
        this.context = context;
    }

    public void start() {
        receiver = new UpdateReceiver();
        registerUpdateReceiver();
    }

    @Override
    public void onStateChanged(FlashPresenterBase.FlashState state) {
        FlashStateEvent event = FlashEventFactory.newFlashStateEvent(state);
        if (context != null && context instanceof FlashControlService) {
            ((FlashControlService) context).handleFlashState(event);
        }
        broadcast(event, false);
    }

    public void broadcast(FlashStateEvent event, boolean forceNotify) {
        EventBus.getDefault().post(event);
        // The EventBus post above happens for every event; only the Intent is skipped, and only
        // when the event matches lastEvent with no pending update request and no force flag.
        if (isDuplicate(event) && !updateRequested && !forceNotify) {
            return;
        }
        lastEvent = event;
        final Intent intent = new Intent();
        intent.setPackage("com.daltarel.flashlight");
        intent.setAction("com.daltarel.flashlight.push.flashlight.state");
        intent.putExtra("STATE", event);
        intent.setExtrasClassLoader(FlashStateEvent.class.getClassLoader());
        context.sendBroadcast(intent);
    }

    public void stop() {
        unregisterUpdateReceiver();
        this.context = null;
    }

    /**
     * With no previous event nothing is a duplicate. The same instance or a null event counts as a
     * duplicate. Otherwise the enable, blink and light flags, description code and blink level
     * are compared.
     */
    private boolean isDuplicate(FlashStateEvent event) {
        boolean isDuplicate = false;
        if (lastEvent != null) {
            if (lastEvent != event && event != null) {
                isDuplicate = lastEvent.isEnable == event.isEnable && lastEvent.isBlinkOn == event.isBlinkOn && lastEvent.isLightOn == event.isLightOn &&
                        lastEvent.descriptionCode == event.descriptionCode && lastEvent.blinkLevel == event.blinkLevel;
            } else {
                isDuplicate = true;
            }
        }
        return isDuplicate;
    }

    private void registerUpdateReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_need_update");
        context.registerReceiver(receiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("action_need_update".equals(intent.getAction())) {
                // A missing extra reads as false, which turns the bypass off again.
                updateRequested = intent.getBooleanExtra("request_update", false);
            }
        }
    }
}
