/*
 * Builds the common request parameters describing the app, device and SDK, mostly from AdUtil and
 * AppInfo. The map is built on the first call, and the same instance is returned to every later
 * caller. So all values, including request_id and net_type, reflect the first call, and any change
 * a caller makes is seen by all others.
 */
package com.sdk.net;

import android.content.Context;
import android.os.Build;

import com.batmobi.AdUtil;
import com.sdk.util.AppInfo;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
	/**
	 * Null until the first call; never cleared.
	 */
	private static HashMap<String, String> cachedParams = null;

	/**
	 * Synchronized so that concurrent first calls build the map only once.
	 */
	public static synchronized Map<String, String> getRequestParams(Context context) {
		if (cachedParams != null) {
			return cachedParams;
		}

		cachedParams = new HashMap<String, String>();
		
		cachedParams.put("pversion", String.valueOf(4));
        cachedParams.put("request_id", String.valueOf(System.currentTimeMillis()));
        cachedParams.put("appkey", AppInfo.getAppKey(context));

		cachedParams.put("channel", AppInfo.getChannel(context));

        cachedParams.put("ua", AdUtil.getUserAgent(context));
        cachedParams.put("adv_id", AdUtil.getAdvertisingId(context));
        cachedParams.put("aid", AdUtil.getAndroidId(context));
        cachedParams.put("local", AdUtil.getCountry(context));
        cachedParams.put("lang", AdUtil.getLauguage(context));
        cachedParams.put("sys_name", Build.VERSION.RELEASE);
        cachedParams.put("sys_code", String.valueOf(Build.VERSION.SDK_INT));
        cachedParams.put("cversion", String.valueOf(AdUtil.getAppVersionCode(context)));
        cachedParams.put("cvname", AdUtil.getAppVersion(context));
        cachedParams.put("pkg_name", AdUtil.getPackageName(context));
        cachedParams.put("sdk_name", "AllInOne");
        cachedParams.put("sdk_code", String.valueOf("3.0.6"));
        cachedParams.put("net_type", AdUtil.getNetworkType(context));
        cachedParams.put("screen_size", AdUtil.getScreenSize(context));
        cachedParams.put("ram", String.valueOf(AdUtil.getTotalMemory()));
        cachedParams.put("is_tablet", String.valueOf(AdUtil.getDeviceType(context)));
        cachedParams.put("operator", AdUtil.getCarrier(context));
        cachedParams.put("rom", AdUtil.getRomSpace(context));
        cachedParams.put("cpu", String.valueOf(AdUtil.getCPU()));
        cachedParams.put("mode", AdUtil.getModelName());

		return cachedParams;
	}
}
