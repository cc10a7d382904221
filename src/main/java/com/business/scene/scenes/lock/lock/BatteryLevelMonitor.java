/*
 * Tracks the battery level from ACTION_BATTERY_CHANGED broadcasts routed through BroadcastRouter
 * and passes each update to weakly held listeners. It also keeps an estimate of the minutes needed
 * to charge one percent. The single instance registers its receiver in the constructor. The
 * estimate starts from AdSwitchManager's stored value, or a random one, and is updated from the
 * time between rising level changes. Listeners are deduplicated by WeakRef equality and dropped
 * once collected.
 */
package com.business.scene.scenes.lock.lock;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryLevelMonitor {
	private static BatteryLevelMonitor instance;
	private int level;
	/**
	 * Guards listeners across add, remove and notify.
	 */
	private byte[] lock = new byte[0];
	private Context appContext;
	private List<WeakRef<BatteryLevelListener>> listeners;
	private LevelNotifier levelNotifier = new LevelNotifier();
	private BatteryChangedReceiver batteryReceiver = null;
	private long lastChangeTime;
	private float minutesPerPercent;

	private BatteryLevelMonitor(Context context) {
		appContext = context.getApplicationContext();
		this.listeners = new ArrayList<WeakRef<BatteryLevelListener>>();
		lastChangeTime = System.currentTimeMillis();
		// A stored value of 0.5 or less counts as unset; a random value in [2, 5) is then picked
		// and stored, e.g. nextFloat 0.4 gives 0.4 * 3 + 2 = 3.2 minutes.
		if (AdSwitchManager.getInstance().getMinutesPerPercent(context) > 0.5) {
			Logger.log("BatteryBroadCast", "从sp中读取 : " + AdSwitchManager.getInstance().getMinutesPerPercent(context));
			minutesPerPercent = AdSwitchManager.getInstance().getMinutesPerPercent(context);
		} else {
			Logger.log("BatteryBroadCast", "sp中无数据,读取随机数");
			minutesPerPercent = (float) (new Random().nextFloat()) * 3 + 2;
			AdSwitchManager.getInstance().setMinutesPerPercent(context, minutesPerPercent);
		}
		registerBatteryReceiver();
	}

	public static BatteryLevelMonitor getInstance(Context context) {
		if (instance == null) {
			synchronized (BatteryLevelMonitor.class) {
				if (instance == null) {
					instance = new BatteryLevelMonitor(context);
				}
			}
		}
		return instance;
	}

	public int getLevel() {
		// A level of 0 means no broadcast has set the field yet, so the value stored under
		// battery_level is read and cached instead.
		if (level == 0) {
			level = (Integer) Prefs.get(appContext, "battery_level", 0);
		}
		return level;
	}

	/**
	 * 平均充一个百分比电量所需的分钟数
	 */
	public float getMinutesPerPercent() {
		return minutesPerPercent;
	}

	public void addListener(BatteryLevelListener listener) {
		if (listener != null) {
			synchronized (lock) {
				WeakRef<BatteryLevelListener> weakRef = new WeakRef<BatteryLevelListener>(listener);
				// Equality is by referent, so adding the same listener twice does nothing; a new
				// listener is first called with the current level field, then added.
				if (!listeners.contains(weakRef)) {
					listener.onLevelChanged(level);
					listeners.add(weakRef);
				}
			}
		}
	}

	public void removeListener(BatteryLevelListener listener) {
		if (listener != null) {
			synchronized (lock) {
				listeners.remove(new WeakRef<BatteryLevelListener>(listener));
			}
		}
	}

	private void registerBatteryReceiver() {
		if (batteryReceiver == null) {
			batteryReceiver = new BatteryChangedReceiver();
			BroadcastRouter.createSender().setActions(Intent.ACTION_BATTERY_CHANGED).register(batteryReceiver);
		}
	}

	private void notifyListeners(int level) {
		synchronized (lock) {
			// A copy is walked, so a listener may add or remove listeners from its callback.
			for (WeakRef<BatteryLevelListener> ref : new ArrayList<WeakRef<BatteryLevelListener>>(listeners)) {
				BatteryLevelListener listener = ref.get();
				if (listener != null) {
					listener.onLevelChanged(level);
				} else {
					listeners.remove(ref);
				}
			}
		}
	}

	private class LevelNotifier implements Runnable {

		int pendingLevel;

		@Override
		public void run() {
			BatteryLevelMonitor.this.notifyListeners(pendingLevel);
		}
	}

	private class BatteryChangedReceiver implements RouteListener {

		@Override
		public void onReceive(Context context, Intent intent) {
			int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			if (BatteryLevelMonitor.this.level != level) {
				// Elapsed time is counted in whole minutes, because both divisions run on longs
				// before the float conversion: 150 seconds gives 2.
				float minuteUsed = (System.currentTimeMillis() - lastChangeTime) / 1000 / 60;
				Logger.log("BatteryBroadCast", "onReceive : " + minuteUsed + "   mOnePercentMinutes : " + minutesPerPercent);
				// The estimate changes only when the level rose, at least one whole minute passed,
				// and the new value differs by more than half a minute, e.g. 4 against a stored
				// 3.2.
				if (Math.abs(minuteUsed) > 0.5 && Math.abs(minuteUsed - minutesPerPercent) > 0.5 && level > BatteryLevelMonitor.this.level) {
					minutesPerPercent = minuteUsed;
					Logger.log("BatteryBroadCast", "充1%的电需要的时间保存到sp中 : " + minuteUsed);
					AdSwitchManager.getInstance().setMinutesPerPercent(context, minuteUsed);
				}
				BatteryLevelMonitor.this.level = level;
				lastChangeTime = System.currentTimeMillis();
			}
			// Listeners are notified on every broadcast, even one with an unchanged level, on the
			// thread that delivered it.
			levelNotifier.pendingLevel = level;
			levelNotifier.run();
		}
	}

	public interface BatteryLevelListener {

		/**
		 * 电池电量改变监听
		 *
		 * @param level
		 */
		void onLevelChanged(int level);
	}
}
