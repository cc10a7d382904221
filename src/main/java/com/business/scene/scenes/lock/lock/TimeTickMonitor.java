/*
 * Forwards the system's per-minute ACTION_TIME_TICK broadcast to weakly held listeners. The
 * receiver is registered through BroadcastRouter on the first add, and this class never
 * unregisters it. Listeners leave the list only once their referents are collected.
 */
package com.business.scene.scenes.lock.lock;

import android.content.Context;
import android.content.Intent;

import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;
import com.business.scene.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * @Description 本类用于接收Intent.ACTION_TIME_TICK广播，每一分钟发出。
 */
public class TimeTickMonitor {

	private static TimeTickMonitor instance;
	private Context appContext;
	private List<WeakRef<TickListener>> listeners;
	private byte[] lock = new byte[0];
	private TickReceiver tickReceiver = null;

	private TimeTickMonitor(Context context) {
		appContext = context.getApplicationContext();
		listeners = new ArrayList<>();
	}

	public static TimeTickMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (TimeTickMonitor.class) {
				if (instance == null) {
					instance = new TimeTickMonitor(context);
				}
			}
		}
		return instance;
	}

	public void addListener(TickListener listener) {
		if (listener != null) {
			synchronized (lock) {
				WeakRef<TickListener> weakRef = new WeakRef<>(listener);
				// WeakRef equality makes a repeated add of the same listener do nothing.
				if (!listeners.contains(weakRef)) {
					registerTickReceiver();
					listeners.add(weakRef);
				}
			}
		}
	}

	private void registerTickReceiver() {
		if (tickReceiver == null) {
			tickReceiver = new TickReceiver();
			BroadcastRouter.createSender()
					.setActions(Intent.ACTION_TIME_TICK)
					.register(tickReceiver);
		}
	}

	private void notifyListeners() {
		synchronized (lock) {
			// Unlike the other monitors, the live list is iterated, so collected entries are
			// removed through the iterator.
			Iterator<WeakRef<TickListener>> it = listeners.iterator();
			// Any exception, from a listener or from the iteration, ends this pass: later
			// listeners miss this tick and only a log line is written.
			try {
				while (it.hasNext()) {
					TickListener listener = it.next().get();
					if (listener != null) {
						listener.onTick();
					} else {
						it.remove();
					}
				}
			} catch (Exception e) {
				Logger.error("informListeners exception");
			}
		}
	}

	/**
	 * 时间监听
	 */
	public interface TickListener {

		/**
		 * 时间监听
		 */
		void onTick();
	}

	private class TickReceiver implements RouteListener {
		@Override
		public void onReceive(Context context, Intent intent) {
			TimeTickMonitor.this.notifyListeners();
		}
	}
}
