package com.daltarel.flashlight.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.daltarel.flashlight.R;

import com.daltarel.flashlight.broadcast.FlashStateNotifier;
import com.daltarel.flashlight.camera.FlashController;
import com.daltarel.flashlight.camera.FlashControllerFactory;
import com.daltarel.flashlight.event.FlashControllerEvent;
import com.daltarel.flashlight.event.FlashEvent;
import com.daltarel.flashlight.event.FlashEventFactory;
import com.daltarel.flashlight.event.FlashLevelEvent;
import com.daltarel.flashlight.event.FlashOffEvent;
import com.daltarel.flashlight.event.FlashOnEvent;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.presenter.FlashPresenter;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.FlashlightActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Owns the flash controller and presenter. Screens and receivers drive it through EventBus events
 * and get FlashStateEvent back, on EventBus and as a broadcast.
 */
public class FlashControlService extends Service {

    public static final String ACTION_QUERY_STATE = "com.daltarel.flashlight.action.QUERY_STATE";

    /**
     * Blink rate of the call LED.
     */
    private static final int CALL_LED_RATE = 2;
    private static final int NOTIFICATION_ID = 1;

    private FlashPresenter presenter;
    private FlashStateNotifier notifier;
    private ScreenReceiver screenReceiver;
    /**
     * The user's blink level while the call LED blinks, put back when it stops. Null otherwise.
     */
    private FlashController.BlinkLevel savedBlinkLevel;
    /**
     * Whether the light was on when the call LED started blinking.
     */
    private boolean savedActive;

    public static void start(Context context) {
        context.startService(new Intent(context, FlashControlService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, FlashControlService.class));
    }

    public static void startAndQueryState(Context context) {
        Intent intent = new Intent(context, FlashControlService.class);
        intent.setAction(ACTION_QUERY_STATE);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FlashController controller = FlashControllerFactory.create(this);
        notifier = new FlashStateNotifier(this);
        notifier.start();
        presenter = new FlashPresenter(controller, notifier);
        presenter.start();
        EventBus.getDefault().register(this);

        screenReceiver = new ScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_QUERY_STATE.equals(intent.getAction())) {
            notifier.broadcast(FlashEventFactory.newFlashStateEvent(presenter.getState()), true);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        // The presenter goes first: notifier.stop() drops the context that its last states need.
        presenter.release();
        notifier.stop();
        super.onDestroy();
    }

    /**
     * Every state the notifier sends passes here first; the notification follows it.
     */
    public void handleFlashState(FlashStateEvent event) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (!ProfileSettings.getInstance().isNotificationEnabled()) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        PendingIntent open = PendingIntent.getActivity(this, 0, FlashlightActivity.createIntent(this, -1, -1),
                PendingIntent.FLAG_UPDATE_CURRENT);
        boolean on = event.isLightOn || event.isBlinkOn;
        manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.flash_indicator_on)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(on ? R.string.notification_flash_on : R.string.notification_flash_off))
                .setContentIntent(open)
                .setOngoing(on)
                .build());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashControllerEvent(FlashControllerEvent event) {
        if (event.blinkMode) {
            presenter.setBlinkLevel(new FlashController.BlinkLevel(event.blinkLevel));
        } else {
            presenter.turnOn();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashLevelEvent(FlashLevelEvent event) {
        FlashController.BlinkLevel level = new FlashController.BlinkLevel(event.blinkLevel);
        level.setLevel(event.points);
        presenter.setBlinkLevel(level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashOnEvent(FlashOnEvent event) {
        presenter.turnOn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashOffEvent(FlashOffEvent event) {
        presenter.turnOff();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashEvent(FlashEvent event) {
        if (event.type == FlashEvent.TYPE_CALL_LED && event.state == 1) {
            if (savedBlinkLevel == null) {
                savedActive = presenter.isActive();
                savedBlinkLevel = presenter.getBlinkLevel() != null
                        ? presenter.getBlinkLevel() : new FlashController.BlinkLevel();
            }
            FlashController.BlinkLevel level = new FlashController.BlinkLevel(CALL_LED_RATE);
            level.setLevel(event.level);
            presenter.setBlinkLevel(level);
            if (!presenter.isActive()) {
                presenter.turnOn();
            }
        } else if (event.type == FlashEvent.TYPE_FLASH_ON && event.flashOn) {
            if (!presenter.isActive()) {
                presenter.turnOn();
            }
        } else {
            // A light that was on before the call LED stays on, back in its own blink level.
            if (savedBlinkLevel == null || !savedActive || event.type != FlashEvent.TYPE_CALL_LED) {
                presenter.turnOff();
            }
            if (savedBlinkLevel != null) {
                presenter.setBlinkLevel(savedBlinkLevel);
                savedBlinkLevel = null;
            }
        }
    }

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            EventBus.getDefault().post(FlashEventFactory.screenEvent(Intent.ACTION_SCREEN_ON.equals(intent.getAction())));
        }
    }
}
