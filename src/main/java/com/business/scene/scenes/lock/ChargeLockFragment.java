/*
 * Shows the charge-lock screen and ties it to ads, broadcasts and battery state. onCreateView
 * inflates the layout, and bindViews wires the views, then shows a cached charge-lock ad or loads
 * one live when LockUtil allows it. bindViews then calls registerReceivers, records the show, and
 * tells the controller's lock listener and each live LockLifecycleListener that the lock is up.
 * While the page lives, the route listener and the battery and screen monitor listeners update the
 * views, and each checks its view for null because onDestroy nulls them. onDestroy undoes the
 * registrations, clears ads, reports the unlock with the ad-clicked flag and tells lifecycle
 * listeners the lock is gone.
 */
package com.business.scene.scenes.lock;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.batmobi.chargelock.HttpRequest;
import com.business.newscene.R;
import com.business.scene.async.AsyncExecutor;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;
import com.business.scene.common.SceneControllerImpl;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.Logger;
import com.business.scene.util.NavBarUtils;
import com.business.scene.util.Prefs;
import com.business.scene.scenes.SceneConfigHolder;
import com.business.scene.scenes.lock.ad.ChargeLockAdLayout;
import com.business.scene.scenes.lock.ad.LockAdManager;
import com.business.scene.scenes.lock.lock.BatteryLevelMonitor;
import com.business.scene.scenes.lock.lock.BatteryLevelMonitor.BatteryLevelListener;
import com.business.scene.scenes.lock.lock.ScreenStateMonitor;
import com.business.scene.scenes.lock.lock.ScreenStateMonitor.ScreenStateListener;
import com.business.scene.widget.ChargeLayout;
import com.business.scene.widget.ChargePercentView;
import com.business.scene.widget.DateTimeView;
import com.business.scene.widget.WaveBubbleAnimView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChargeLockFragment extends Fragment implements DateTimeView.PositiveClickCallback {

	private View rootLayout;
	/** 充电速度显示 */
	private ChargePercentView chargePercentView;
	/** 广告布局 */
	private ChargeLockAdLayout adLayout;
	private WaveBubbleAnimView waveBubbleView;
	/**
	 * Registered with BroadcastRouter in registerReceivers; onDestroy passes this same instance to
	 * unregister.
	 */
	private RouteListener screenReceiver;
	private DateTimeView dateTimeView;
	/**
	 * Observers are held weakly, so this list never keeps them alive, and cleared references are
	 * skipped when notifying. The same list object goes to LockDismissListener, so the clear() in
	 * onDestroy empties it for that listener too, before this field is set to null.
	 */
	private ArrayList<WeakReference<LockLifecycleListener>> listeners = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_charge_lock, null);
		bindViews(view);
		return view;
	}

	/** 初始化界面 */
	private void bindViews(View rootView) {
		rootLayout = rootView.findViewById(R.id.rl_parent);
		// Bottom padding equals the navigation-bar height only when NavBarUtils reports one;
		// otherwise the root keeps its layout padding.
		if (NavBarUtils.hasNavigationBar(getActivity())) {
			rootLayout.setPadding(0, 0, 0, NavBarUtils.getNavigationBarHeight(getActivity()));
		}
		chargePercentView = (ChargePercentView) rootView.findViewById(R.id.mChargePercentView);
		chargePercentView.updateSpeed(SceneControllerImpl.getInstance().getFirstLockIcon(), SceneControllerImpl.getInstance().getSecondLockIcon(), SceneControllerImpl.getInstance().getThirdLockIcon());
		ChargeLayout mChargeLayout = (ChargeLayout) rootView.findViewById(R.id.mChargeLayout);
		// Type 1 is the same charge-lock type passed to LockUtil and to the lock listener below.
		mChargeLayout.setLockType(1);
		dateTimeView = (DateTimeView) rootView.findViewById(R.id.mDateTimeView);
		// findViewById may return null here; then the positive-click callback and the per-minute
		// clock refresh are simply not wired.
		if (dateTimeView != null) {
			dateTimeView.setParentActivity(getActivity());
			dateTimeView.setOnPositiveClickCallback(this);
			dateTimeView.updateLockAppInfo(LockUtil.shouldShowAppIconAndName(getActivity(), 1));
		}
		waveBubbleView = (WaveBubbleAnimView) rootView.findViewById(R.id.waveBubbleAnimView);
		FrameLayout adLayoutContainer = (FrameLayout) rootView.findViewById(R.id.adLayoutContainer);
		adLayout = (ChargeLockAdLayout) rootView.findViewById(R.id.adLayout);
		adLayout.setParentView(adLayoutContainer);
		// The ad gate is checked before recordLockShown runs, so LockUtil's show-first rule counts
		// only earlier shows and adds one for this show itself.
		if (LockUtil.canShowChargeLockAd(getActivity(), SceneConfigHolder.chargeLockConfig)) {
			Object adData = LockAdManager.getInstance().getChargeLockAd();
			// A preloaded ad is used at most once: it is cleared from the manager right after
			// being handed to the layout, so a later lock does not get it again.
			if (adData != null) {
				Logger.log("ChargeLockFragment", "show preload charge lock ad");
				adLayout.showAd(adData);
				LockAdManager.getInstance().clearChargeLockAd();
			} else {
				Logger.log("ChargeLockFragment", "no preload ad ,real time load charge lock ad");
				adLayout.loadAd();
			}
			// On both paths the charge-lock holder is marked and another charge-lock preload is
			// requested from LockAdManager.
			LockAdManager.getChargeLockHolder().setClicked(true);
			LockAdManager.getInstance().preloadChargeLockAd(getActivity(), false);
		}
		// Registration comes after the views are bound because the receivers and the first battery
		// read write into chargePercentView, dateTimeView and waveBubbleView.
		registerReceivers();
		HttpRequest.uploadStatisticData(getActivity(), "|101|1||||||||1||1");
		if (SceneControllerImpl.getInstance().getLockListener() != null) {
			// The argument 1 matches the lock type given to recordLockShown and, in onDestroy, to
			// onUnLocked.
			SceneControllerImpl.getInstance().getLockListener().onLocked(1);
		}
		LockUtil.recordLockShown(getActivity(), 1);
		// Reset here so the flag that onUnLocked reads in onDestroy reflects only what is set
		// while this lock is shown.
		AdSwitchManager.getInstance().setAdClicked(false);
		// Notifies each lifecycle observer still reachable, skipping null entries and cleared
		// references.
		for (WeakReference<LockLifecycleListener> lockLifecycleRef : listeners) {
			if (null != lockLifecycleRef) {
				LockLifecycleListener lockLifecycleListener = lockLifecycleRef.get();
				if (null != lockLifecycleListener) {
					lockLifecycleListener.onLockShown();
				}
			}
		}
		// Slide completion is handled outside the fragment: LockDismissListener finishes the
		// activity and notifies this same observer list.
		mChargeLayout.setOnChargeLayoutListener(new LockDismissListener(getActivity(), listeners));
	}

	private void registerReceivers() {
		// One route listener dispatches on the intent action; a null action is ignored, and only
		// the five actions registered below are handled.
		screenReceiver = new RouteListener() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action != null) {
					// On ACTION_CLOSE_SYSTEM_DIALOGS the ad view is refreshed with the screen-lock
					// ad from LockAdManager, the screen-lock holder is marked and another
					// screen-lock preload starts. A statistic is also uploaded carrying the
					// current ad style, the ad source and the stored charge-lock placement id,
					// which defaults to an empty string.
					if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
						if (adLayout != null) {
							adLayout.refreshAd(LockAdManager.getInstance().getScreenLockAd());
						}
						LockAdManager.getScreenLockHolder().setClicked(true);
						LockAdManager.getInstance().preloadScreenLockAd(context, false);
						String placementId = (String) Prefs.get(context, "sp_key_placement_id_charge_lock", "");
						HttpRequest.uploadStatisticData(context, "|102|1|" + ChargeLockAdLayout.getAdStyle() + "|" + ChargeLockAdLayout.getAdSource() + "||||" + placementId + "||1||1||||||");
					} else if ("action_business_refresh_ad".equals(action)) {
						// Finishing the hosting activity also destroys this fragment, so onDestroy
						// cleanup follows.
						getActivity().finish();
					} else if (Intent.ACTION_TIME_TICK.equals(action)) {
						// The system sends ACTION_TIME_TICK once a minute, so the clock redraws
						// every minute while registered.
						if (dateTimeView != null) {
							dateTimeView.refreshDateTime();
						}
					} else if (Intent.ACTION_SCREEN_ON.equals(action)) {
						// The wave animation runs only while the screen is on, toggled by the
						// screen on and off broadcasts.
						if (waveBubbleView != null) {
							waveBubbleView.setAnimating(true);
						}
					} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
						if (waveBubbleView != null) {
							waveBubbleView.setAnimating(false);
						}
					}
				}
			}
		};

		// An action left out of this list never reaches the listener above, even if it has a
		// branch there.
		BroadcastRouter.createSender()
				.setActions(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, "action_business_refresh_ad", Intent.ACTION_TIME_TICK, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)
				.register(screenReceiver);

		// The listeners added here are removed in onDestroy; without that they would keep calling
		// into this fragment after it is gone.
		BatteryLevelMonitor.getInstance(getActivity()).addListener(batteryLevelListener);
		ScreenStateMonitor.getInstance(getActivity()).addListener(lockStateListener);
		// The first level is read straight from the monitor rather than waiting for a change
		// event.
		int battery = BatteryLevelMonitor.getInstance(getActivity()).getLevel();
		Logger.log("TAG", "level=" + battery);
		// 电量为0时延迟800ms再读取并刷新
		if (battery == 0) {
			// The delayed read queries the monitor again after 800 ms and draws whatever it then
			// reports, even if still 0; if onDestroy has already nulled the view, nothing is
			// drawn.
			AsyncExecutor.executeDelayed(new Runnable() {
				@Override
				public void run() {
					int level = BatteryLevelMonitor.getInstance(getActivity()).getLevel();
					if (chargePercentView != null) {
						chargePercentView.showPercentAsync(level, BatteryLevelMonitor.getInstance(getActivity()).getMinutesPerPercent());
					}
				}
			}, 800L);
		} else {
			if (chargePercentView != null) {
				chargePercentView.showPercentAsync(battery, BatteryLevelMonitor.getInstance(getActivity()).getMinutesPerPercent());
			}
		}
	}

	/**
	 * Every level change redraws the percent together with the monitor's current
	 * minutes-per-percent value.
	 */
	private BatteryLevelListener batteryLevelListener = new BatteryLevelListener() {

		@Override
		public void onLevelChanged(int level) {
			if (chargePercentView != null) {
				chargePercentView.showPercentAsync(level, BatteryLevelMonitor.getInstance(getActivity()).getMinutesPerPercent());
			}
		}
	};

	private ScreenStateListener lockStateListener = new ScreenStateListener() {

		@Override
		public void onScreenStateChanged(boolean isScreenOn) {
			// On screen-on the percent is redrawn with updatePercent rather than showPercentAsync,
			// using the latest level; screen-off events do nothing here.
			if (isScreenOn) {
				if (chargePercentView != null) {
					chargePercentView.updatePercent(BatteryLevelMonitor.getInstance(getActivity()).getLevel(),
							BatteryLevelMonitor.getInstance(getActivity()).getMinutesPerPercent());
				}
			}
		}
	};

	/**
	 * Cleanup runs inside one try block, so an exception skips the remaining steps in it, but the
	 * ad-clicked reset and super.onDestroy after the catch still run.
	 */
	@Override
	public void onDestroy() {
		try {
			if (chargePercentView != null) {
				chargePercentView.stopSpeedTab();
				chargePercentView = null;
			}
			if (adLayout != null) {
				adLayout.clearAd();
				adLayout = null;
			}
			BroadcastRouter.unregister(screenReceiver);
			LockAdManager.getInstance().clearAllAds();
			// onUnLocked reads the ad-clicked flag before it is reset to false after the catch, so
			// the order of these two calls matters.
			if (SceneControllerImpl.getInstance().getLockListener() != null) {
				SceneControllerImpl.getInstance().getLockListener().onUnLocked(1,AdSwitchManager.getInstance().isAdClicked());
			}
			if (null != listeners) {
				for (WeakReference<LockLifecycleListener> lockLifecycleRef : listeners) {
					if (null != lockLifecycleRef) {
						LockLifecycleListener lockLifecycleListener = lockLifecycleRef.get();
						if (null != lockLifecycleListener) {
							lockLifecycleListener.onLockDestroyed();
						}
					}
				}
				listeners.clear();
				listeners = null;
			}
			BatteryLevelMonitor.getInstance(getActivity()).removeListener(batteryLevelListener);
			ScreenStateMonitor.getInstance(getActivity()).removeListener(lockStateListener);
		} catch (Exception e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
		AdSwitchManager.getInstance().setAdClicked(false);
		super.onDestroy();
	}

	@Override
	public void onPositiveClick() {
		// Turns the charge lock off and stores the current time under this key.
		SceneControllerImpl.getInstance().saveChargeLockEnabled(getActivity(), false);
		Prefs.put(getActivity(), "user_manual_turn_off_charge_lock_time", System.currentTimeMillis());
	}
}
