/*
 * Reports screen on and off changes to weakly held listeners. A screen broadcast receiver is
 * registered through BroadcastRouter only while listeners are registered. The first add reads the
 * current state from PowerManager, and screen broadcasts then keep screenOn current. Removing the
 * last listener unregisters the receiver. Each new listener is called with the current state right
 * away.
 */
package com.business.scene.scenes.lock.lock;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;

import java.util.ArrayList;
import java.util.List;

public class ScreenStateMonitor {
	private static ScreenStateMonitor instance;
	private Context appContext;
	private List<WeakRef<ScreenStateListener>> listeners;
	/**
	 * Read from the device when the receiver is registered, then kept current by screen broadcasts.
	 */
	private boolean screenOn = false;
	// 线程锁
	private byte[] lock = new byte[0];
	private ScreenReceiver screenReceiver = null;
	private ScreenStateMonitor(Context context) {
		this.appContext = context.getApplicationContext();
		this.listeners = new ArrayList<WeakRef<ScreenStateListener>>();
	}

	public static ScreenStateMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (ScreenStateMonitor.class) {
				if (instance == null) {
					instance = new ScreenStateMonitor(context);
				}
			}
		}
		return instance;
	}

	public void addListener(ScreenStateListener listener) {
		if (listener != null) {
			synchronized (lock) {
				WeakRef<ScreenStateListener> weakRef = new WeakRef<ScreenStateListener>(listener);
				// The receiver is ensured first, so the new listener's immediate callback gets the
				// state just read from PowerManager rather than the false default.
				if (!listeners.contains(weakRef)) {
					registerScreenReceiver();
					listeners.add(weakRef);
					listener.onScreenStateChanged(screenOn);
				}
			}
		}
	}

	public void removeListener(ScreenStateListener listener) {
		if (listener != null) {
			synchronized (lock) {
				listeners.remove(new WeakRef<ScreenStateListener>(listener));
				// Once the list is empty the receiver is dropped; the next add registers a new one
				// and reads the screen state again.
				if (listeners.isEmpty()) {
					unregisterScreenReceiver();
				}
			}
		}
	}

	private void registerScreenReceiver() {
		if (screenReceiver == null) {
			PowerManager pm = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
			if (pm != null) {
				screenOn = pm.isScreenOn();
			}
			screenReceiver = new ScreenReceiver();
			BroadcastRouter.createSender()
					.setActions(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)
					.register(screenReceiver);
		}
	}

	private void unregisterScreenReceiver() {
		// Runs with the lock held from removeListener; nulling the field lets
		// registerScreenReceiver create a fresh receiver later.
		BroadcastRouter.unregister(screenReceiver);
		screenReceiver = null;
	}

	private void notifyListeners(boolean on) {
		synchronized (lock) {
			// A copy is walked, so a listener may add or remove listeners from its callback.
			for (WeakRef<ScreenStateListener> ref : new ArrayList<WeakRef<ScreenStateListener>>(listeners)) {
				ScreenStateListener listener = ref.get();
				if (listener != null) {
					listener.onScreenStateChanged(on);
				} else {
					listeners.remove(ref);
				}
			}
		}
	}

	public interface ScreenStateListener {

		void onScreenStateChanged(boolean on);
	}


	private class ScreenReceiver implements RouteListener {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the two registered actions are delivered here; any other action would be read
			// as screen off.
			boolean on = false;
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				on = true;
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				on = false;
			}
			screenOn = on;
			notifyListeners(on);
		}
	}
}
