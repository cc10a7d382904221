/*
 * Preloads and caches one native ad for the charge lock and one for the screen lock, each in a
 * static AdCacheEntry shared by all callers. A preload call returns early unless all of these
 * hold: preloading is enabled, no usable ad is cached, no request is in flight, and a placement id
 * is stored in Prefs. It then starts a NativeAdLoader whose callbacks fill or empty the entry and
 * upload statistics. The get methods hand out the cached ad only while it is unclicked and
 * unexpired, and the clear methods empty the entries.
 */
package com.business.scene.scenes.lock.ad;

import android.content.Context;
import android.content.Intent;

import com.batmobi.Ad;
import com.batmobi.chargelock.HttpRequest;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.business.scene.util.StringUtil;
import com.business.scene.scenes.lock.LockUtil;
import com.business.scene.scenes.lock.screen.ScreenLockAdLayout;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.sdk.nativead.AdHolder;
import com.sdk.nativead.NativeAdListener;
import com.sdk.nativead.NativeAdLoader;

public class LockAdManager {

	/**
	 * 充电锁广告预请求、缓存管理器
	 */
	private static AdCacheEntry chargeLockHolder = new AdCacheEntry();

	/**
	 * 锁屏广告预请求、缓存管理器
	 */
	private static AdCacheEntry screenLockHolder = new AdCacheEntry();

	private static LockAdManager instance;

	private LockAdManager() {
	}

	/**
	 * Creates the single instance on first call; the cached entries are static, so the instance
	 * methods and the static getters all work on the same two entries.
	 */
	public static LockAdManager getInstance() {
		if (instance == null) {
			synchronized (LockAdManager.class) {
				if (instance == null) {
					instance = new LockAdManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 开始充电,锁屏时预请求广告
	 *
	 * @param context context
	 * @param refresh 加载成功后是否需要刷新当前的锁屏广告
	 */
	public void preloadChargeLockAd(final Context context, final boolean refresh) {
		if (context != null) {
			// The application context, not the caller's, is what the asynchronous callbacks below
			// capture and pass to the statistics uploads.
			final Context appContext = context.getApplicationContext();
			// When preloading is not wanted, the cached ad is dropped as well, so getChargeLockAd
			// returns null from then on.
			if (!LockUtil.shouldPreloadChargeLockAd(appContext)) {
				chargeLockHolder.setAd(null);
				Logger.log("LockAdManager", "not need preload ad");
				return;
			}
			// A cached ad that is present, unclicked and unexpired is kept; a clicked or expired
			// one falls through and is replaced by a new request.
			if (chargeLockHolder.getAd() != null && !chargeLockHolder.isClicked() && !chargeLockHolder.isExpired()) {
				Logger.log("LockAdManager", "preload charge lock ad return: interval less 1 hour or ad is loading");
				return;
			}
			// The shown flag doubles as the in-flight marker here. It is set before load() and
			// cleared by onAdLoaded or onAdFailed, so a second request is not started meanwhile.
			if (chargeLockHolder.isShown()) {
				Logger.log("LockAdManager", "preload charge lock ad return: now is loading");
				return;
			}
			// Without a stored placement id no request is made and the shown flag stays unset, so
			// a later call can try again.
			final String placementId = (String) Prefs.get(appContext, "sp_key_placement_id_charge_lock", "");
			if (StringUtil.isEmpty(placementId)) {
				Logger.log("LockAdManager", "get charge lock placementId failed");
				return;
			}
			chargeLockHolder.setShown(true);
			// The 108 line is sent when the request starts; 109 follows only on a successful load
			// and 106 on a click, all with the same style, source and placement fields.
			HttpRequest.uploadStatisticData(appContext, "|108|1|" + ChargeLockAdLayout.getAdStyle()
					+ "|" + ChargeLockAdLayout.getAdSource() + "||||" + placementId + "||1||1||||||");
			NativeAdLoader nativeAdLoader = new NativeAdLoader(appContext, placementId);
			nativeAdLoader.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627}).setListener(new NativeAdListener() {
				@Override
				public void onAdLoaded(AdHolder adHolder) {
					Logger.log("LockAdManager", "onAdLoadFinish");
					// A null holder is handled like a failure: the entry is emptied and the flag
					// cleared, so the next preload may request again.
					if (adHolder == null) {
						Logger.log("LockAdManager", "preload charge lock ad onAdLoadFinish");
						chargeLockHolder.setAd(null);
						chargeLockHolder.setShown(false);
					} else {
						// The new ad, clicked reset and load time are all written before the
						// refresh broadcast below, so whatever reacts to it finds the new entry in
						// place.
						chargeLockHolder.setAd(adHolder);
						chargeLockHolder.setClicked(false);
						chargeLockHolder.setShown(false);
						chargeLockHolder.setLoadTime(System.currentTimeMillis());
						if (refresh) {//需要刷新当前的锁屏
							Logger.log("LockAdManager", "send a broadcast to refresh current charge lock ad");
							// The refresh broadcast goes out only after a successful load, and
							// only when the caller passed refresh as true.
							BroadcastRouter.createSender().setIntent(new Intent("action_business_refresh_ad")).send();
						}
						HttpRequest.uploadStatisticData(appContext, "|109|1|" + ChargeLockAdLayout.getAdStyle()
								+ "|" + ChargeLockAdLayout.getAdSource() + "||||" + placementId + "||1||1||||||");
					}
				}

				@Override
				public void onAdFailed(AdHolder adHolder, String errCode) {
					// Failure empties the whole entry, including any older ad still cached, and
					// clears the in-flight flag.
					chargeLockHolder.setAd(null);
					chargeLockHolder.setShown(false);
					Logger.log("LockAdManager", "preload charge lock ad failed:" + errCode);
				}

				@Override
				public void onAdImpression(AdHolder adHolder) {
				}

				@Override
				public void onAdClicked(AdHolder adHolder) {
					// Exceptions while building the click statistics are caught so none propagates
					// out of the SDK callback; the stack trace is printed only when Logger.DEBUG
					// is set.
					try {
						Logger.log("LockAdManager", "preload charge lock ad  onAdClicked");
						// The prefix comes from getCampId on the layout's current Ad, or is empty
						// when the layout has none.
						Ad bAd = ChargeLockAdLayout.getmAd();
						String camId = bAd != null ? bAd.getCampId() : "";
						HttpRequest.uploadStatisticData(appContext, camId + "|106|1|" + ChargeLockAdLayout.getAdStyle()
								+ "|" + ChargeLockAdLayout.getAdSource() + "||||" + placementId + "||1||1||||||");
						AdSwitchManager.getInstance().setAdClicked(true);
					} catch (Exception e) {
						if (Logger.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			});
			nativeAdLoader.load();
		}
	}

	/**
	 * Follows the same steps as preloadChargeLockAd for the screen lock entry, using the screen
	 * lock placement key, ScreenLockAdLayout style and source, and 2 instead of 1 in the
	 * statistics lines.
	 */
	public void preloadScreenLockAd(final Context context, final boolean refresh) {
		if (context != null) {
			final Context appContext = context.getApplicationContext();
			if (!LockUtil.shouldPreloadScreenLockAd(appContext)) {
				if (screenLockHolder != null) {
					screenLockHolder.setAd(null);
				}
				return;
			}
			if (screenLockHolder != null && screenLockHolder.getAd() != null && !screenLockHolder.isClicked() && !screenLockHolder.isExpired()) {
				Logger.log("LockAdManager", "preload screen lock ad return: interval less 1 hour or ad is loading");
				return;
			}

			if (screenLockHolder != null && screenLockHolder.isShown()) {
				Logger.log("LockAdManager", "preload screen lock ad return: now isLoading");
				return;
			}

			final String placementId = (String) Prefs.get(appContext, "sp_key_placement_id_screen_lock", "");
			if (StringUtil.isEmpty(placementId)) {
				Logger.log("LockAdManager", "get screen lock placementId failed");
				return;
			}
			if (screenLockHolder != null) {
				screenLockHolder.setShown(true);
			}
			//区分 充电锁屏
			HttpRequest.uploadStatisticData(appContext, "|108|1|" + ScreenLockAdLayout.getAdStyle()
					+ "|" + ScreenLockAdLayout.getAdSource() + "||||" + placementId + "||2||1||||||");
			NativeAdLoader nativeAdLoader = new NativeAdLoader(appContext, placementId);
			nativeAdLoader.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627}).setListener(new NativeAdListener() {
				@Override
				public void onAdLoaded(AdHolder adHolder) {
					Logger.log("LockAdManager", "preload screen lock ad onAdLoadFinish");
					if (adHolder == null) {
						Logger.log("LockAdManager", "preload screen lock ad,return null ad");
						if (screenLockHolder != null) {
							screenLockHolder.setAd(null);
							screenLockHolder.setShown(false);
						}
					} else {
						if (screenLockHolder != null) {
							screenLockHolder.setAd(adHolder);
							screenLockHolder.setLoadTime(System.currentTimeMillis());
							screenLockHolder.setClicked(false);
							screenLockHolder.setShown(false);
						}
						if (refresh) {//需要刷新当前的锁屏
							Logger.log("LockAdManager", "send a broadcast to refresh current screen lock ad");
							BroadcastRouter.createSender().setIntent(new Intent("action_business_refresh_ad")).send();
						}
						HttpRequest.uploadStatisticData(appContext, "|109|1|" + ScreenLockAdLayout.getAdStyle()
								+ "|" + ScreenLockAdLayout.getAdSource() + "||||" + placementId + "||2||1||||||");
					}
				}

				@Override
				public void onAdFailed(AdHolder adHolder, String errCode) {
					if (screenLockHolder != null) {
						screenLockHolder.setAd(null);
						screenLockHolder.setShown(false);
					}
					Logger.log("LockAdManager", "preload screen lock ad failed:" + errCode);
				}

				@Override
				public void onAdImpression(AdHolder adHolder) {
				}

				@Override
				public void onAdClicked(AdHolder adHolder) {
					try {
						Logger.log("LockAdManager", "preload screen lock ad onAdClicked");
						Ad bAd = ChargeLockAdLayout.getmAd();
						String camId = bAd != null ? bAd.getCampId() : "";
						HttpRequest.uploadStatisticData(appContext, camId + "|106|1|" + ScreenLockAdLayout.getAdStyle()
								+ "|" + ScreenLockAdLayout.getAdSource() + "||||" + placementId + "||2||1||||||");
						AdSwitchManager.getInstance().setAdClicked(true);
					} catch (Exception e) {
						if (Logger.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			});
			nativeAdLoader.load();
		}
	}

	/**
	 * Returns the shared entry itself, so a caller can read or change its flags directly.
	 */
	public static AdCacheEntry getScreenLockHolder() {
		return screenLockHolder;
	}

	public void clearScreenLockAd() {
		if (screenLockHolder != null) {
			screenLockHolder.clearAd();
		}
	}

	public void clearChargeLockAd() {
		chargeLockHolder.clearAd();
	}

	public static AdCacheEntry getChargeLockHolder() {
		return chargeLockHolder;
	}

	/**
	 * Returns null when the entry is empty, clicked or expired; the entry is left as it is, for
	 * the next preload to replace.
	 */
	public Object getChargeLockAd() {
		Object object = chargeLockHolder.getAd();
		if (object == null || chargeLockHolder.isClicked() || chargeLockHolder.isExpired()) {
			return null;
		}
		return object;
	}

	/**
	 * After the same checks as getChargeLockAd, a cached NativeAdLoader whose ad object is an
	 * AbstractThirdPartyAd reporting itself invalid causes the screen lock entry to be cleared and
	 * null returned.
	 */
	public Object getScreenLockAd() {
		Object object = screenLockHolder.getAd();
		if (object == null || screenLockHolder.isClicked() || screenLockHolder.isExpired()) {
			return null;
		}
		if (object instanceof NativeAdLoader) {
			Object adObject = ((NativeAdLoader) object).getAdObject();
			if (adObject != null) {
				if (adObject instanceof AbstractThirdPartyAd) {
					if (!((AbstractThirdPartyAd) adObject).isValid()) {
						clearScreenLockAd();
						return null;
					}
				}
			}
		}

		return object;
	}

	/**
	 * Empties both entries with clearAd, the same call used by the two single clear methods.
	 */
	public void clearAllAds() {
		if (chargeLockHolder != null) {
			chargeLockHolder.clearAd();
		}
		if (screenLockHolder != null) {
			screenLockHolder.clearAd();
		}
	}
}
