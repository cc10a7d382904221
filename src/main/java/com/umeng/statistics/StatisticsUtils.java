/*
 * Sends analytics events through UmengStatistics event builders, building each id as prefix + "_"
 * + eventID and adding attributes from alternating key/value varargs. checkStatisticsInfo loads
 * the device country and version code into static fields the first time it is called. It runs
 * before the getters and the deprecated statisics path read those fields. The deprecated overloads
 * all funnel into one method that can send a country-suffixed event before the plain one, while
 * the newer overloads send only the plain event with no country data.
 */
package com.umeng.statistics;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ox.component.AppContextHolder;
import com.ox.component.utils.AppUtils;
import com.ox.component.utils.DebugUtils;
import com.ox.component.utils.DeviceUtils;
import com.umeng.umengsdk.UmengStatistics;

import java.util.Set;

public class StatisticsUtils {
	private static String mCountry;
	private static String mVersionCode;
	public static final String KEY_COUNTRY = "StatisticsCountry";

	/**
	 * Set once both fields are filled, so later calls skip the preference read and the version
	 * lookup.
	 */
	private static boolean mInit = false;

	protected static void checkStatisticsInfo() {
		if (!mInit) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(AppContextHolder.getContext());

			// A stored value wins over the live region, so the country first recorded stays fixed
			// across later region changes.
			mCountry = sharedPreferences.getString(KEY_COUNTRY, null);
			if (mCountry == null) {
				mCountry = DeviceUtils.getRegionCode(AppContextHolder.getContext()).toUpperCase();
				// commit writes synchronously, so the value is persisted before the method
				// returns.
				sharedPreferences.edit().putString(KEY_COUNTRY, mCountry)
						.commit();
			}

			// The version code is not persisted and is read again after each process restart.
			mVersionCode = String.valueOf(AppUtils.getVersionCode(AppContextHolder.getContext()));
			mInit = true;
		}
	}

	public static String getCountry() {
		checkStatisticsInfo();
		return mCountry;
	}

	public static String getVersionCode() {
		checkStatisticsInfo();
		return mVersionCode;
	}

	@Deprecated
	public static void statisics(String eventIDPrefix, String eventID,
			boolean isCountryEvent, String... maps) {
		// A du of -1 means no numeric value, which selects sendEvent instead of sendEventValue.
		statisics(eventIDPrefix, eventID, isCountryEvent,
				StatisticsConstant.UMENG_CUSTOM_EVENT_AD_COUNTRYS, -1, maps);
	}

	@Deprecated
	public static void statisics(String eventIDPrefix, String eventID,
			boolean isCountryEvent, int du, String... maps) {
		statisics(eventIDPrefix, eventID, isCountryEvent,
				StatisticsConstant.UMENG_CUSTOM_EVENT_AD_COUNTRYS, du, maps);
	}

	@Deprecated
	public static void statisics(String eventIDPrefix, String eventID,
			boolean isCountryEvent, Set<String> countrys, String... maps) {
		statisics(eventIDPrefix, eventID, isCountryEvent, countrys, -1, maps);
	}

	@Deprecated
	public static void statisics(String eventIDPrefix, String eventID,
			boolean isCountryEvent, Set<String> countrys, int du,
			String... maps) {
		checkStatisticsInfo();

		// For example, prefix "ad" and eventID "unlock_show" give the id "ad_unlock_show".
		String id = eventIDPrefix + "_" + eventID;
		UmengStatistics.Event.EventBuilder eventBuilder = new UmengStatistics.Event.EventBuilder(
				AppContextHolder.getContext(), id);

		// An odd number of entries is only treated as an error when DebugUtils.isAppDebuggable() is true; otherwise the
		// last key is dropped.
		if (DebugUtils.isAppDebuggable() && maps != null && maps.length % 2 != 0) {
			throw new RuntimeException("statisics attributes size %2 != 0");
		}

		// maps holds alternating attribute keys and values
		if (maps != null && maps.length >= 2) {
			// A pair is skipped when its key or its value is empty.
			for (int i = 0; i + 1 < maps.length; i += 2) {
				if (!TextUtils.isEmpty(maps[i])
						&& !TextUtils.isEmpty(maps[i + 1])) {
					eventBuilder.addAttribute(maps[i], maps[i + 1]);
				}
			}
		}

		// The same builder and its attributes are reused: with id "ad_x" and country "KR" this
		// first sends "ad_x_KR", and with "FR" it sends "ad_x_OTHER", before the plain event
		// below.
		if (isCountryEvent && countrys != null && countrys.size() > 0) {
			eventBuilder
					.setId(id
							+ "_"
							+ (countrys.contains(mCountry) ? mCountry
									: StatisticsConstant.UMENG_CUSTOM_EVENT_COUNTRY_OTHER));
			if (du == -1) {
				eventBuilder.sendEvent();
			} else {
				eventBuilder.sendEventValue(du);
			}
		}

		// Resets the suffixed id, so the second event always goes out under the plain id; only
		// this event carries the country attribute.
		eventBuilder.setId(id);
		eventBuilder.addAttribute(
				StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_COUNTRY, mCountry);
		if (du == -1) {
			eventBuilder.sendEvent();
		} else {
			eventBuilder.sendEventValue(du);
		}
	}

	@Deprecated
	public static void statisicsAd(String name, String type, String buyUser,
			String adSource) {
		// eventID becomes name + "_" + type, and each ad event is sent twice, once with the
		// country suffix and once plain; empty buyUser or adSource values are dropped as
		// attributes.
		statisics(StatisticsConstant.UMENG_CUSTOM_EVENT_PREFIX_AD, name + "_"
				+ type, true, StatisticsConstant.UMENG_CUSTOM_EVENT_AD_COUNTRYS,
				-1, StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_BUYUSERSOURCE,
				buyUser, StatisticsConstant.UMENG_CUSTOM_EVENT_KEY_ADSOURCE,
				adSource);
	}

	/**
	 * Skips checkStatisticsInfo and adds no country attribute; odd-length maps throw only when
	 * UmengStatistics.isTestUser() is true.
	 */
	public static void statisics(String eventIDPrefix, String eventID,
			int du, String... maps) {
		String id = eventIDPrefix + "_" + eventID;
		UmengStatistics.Event.EventBuilder eventBuilder = new UmengStatistics.Event.EventBuilder(
				AppContextHolder.getContext(), id);

		if (UmengStatistics.isTestUser() && maps != null && maps.length % 2 != 0) {
			throw new RuntimeException("statisics attributes size %2 != 0");
		}

		if (maps != null && maps.length >= 2) {
			for (int i = 0; i + 1 < maps.length; i += 2) {
				if (!TextUtils.isEmpty(maps[i])
						&& !TextUtils.isEmpty(maps[i + 1])) {
					eventBuilder.addAttribute(maps[i], maps[i + 1]);
				}
			}
		}
		if (du == -1) {
			eventBuilder.sendEvent();
		} else {
			eventBuilder.sendEventValue(du);
		}
	}

	public static void statisics(String eventIDPrefix, String eventID,
			String... maps) {
		// Passes -1 for du, so the event is sent without a numeric value.
		StatisticsUtils.statisics(eventIDPrefix, eventID, -1, maps);
	}
}
