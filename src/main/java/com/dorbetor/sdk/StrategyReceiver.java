/*
 * Handles the install-referrer broadcast. Unless a utm source is already saved, it stores the raw
 * referrer and the utm_source value found in it, in either URL-encoded or plain form. On every
 * such broadcast it also wipes the request-data preferences.
 */
package com.dorbetor.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dorbetor.base.util.Logger;
import com.dorbetor.base.util.PrefsHelper;

/**
 * 监听应用安装后的广播拿到utm_source
 * 
 */
public class StrategyReceiver extends BroadcastReceiver {
	private static final String TAG = StrategyReceiver.class.getName();
	private static final String UTM_SOURCE_DECODE = "utm_source=";
	private static final String UTM_SOURCE_ENCODE = "utm_source%3D";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Both steps run only for this action; the cache is cleared even when the referrer is
		// empty or a source was already saved.
		if ("com.android.vending.INSTALL_REFERRER".equals(action)) {
			String referrer = intent.getStringExtra("referrer");
			doSaveReferrer(context, referrer);
			doClearCache(context);
		}
	}

	/**
	 * 清除策略请求缓存
	 * 
	 * @param context
	 */
	private void doClearCache(Context context) {
		Logger.debug(TAG, "clear strategy data");
		PrefsHelper.clearRequestDataPrefs(context);
	}

	private void doSaveReferrer(Context context, String referrer) {
		Logger.info(TAG, "receive referrer:" + referrer);
		if (!TextUtils.isEmpty(referrer)) {
			String utm = PrefsHelper.getCommonPrefs(context).getString("sp_key_install_utm_source", "");
			// Once a utm source is stored, later referrers are ignored, so the first captured
			// source is kept.
			if(!TextUtils.isEmpty(utm)){
				Logger.debug(TAG, "utm no empty:"+utm);
			}else{
				PrefsHelper.putCommonValue(context, "sp_key_install_referrer", referrer);
				captureUtm(context, referrer, UTM_SOURCE_DECODE, UTM_SOURCE_ENCODE);
			}
		}
	}

	private void captureUtm(Context context, String referrer, String decodeKey, String encodeKey) {
		// The encoded key utm_source%3D is searched first, so a still URL-encoded referrer is
		// handled too; the plain utm_source= is tried only if the encoded key is absent.
		int utmIndex = referrer.indexOf(encodeKey);
		int utmlen = 0;
		if (utmIndex < 0) {
			utmlen = decodeKey.length();
			utmIndex = referrer.indexOf(decodeKey);
		} else {
			utmlen = encodeKey.length();
		}
		if (utmIndex > -1) {
			// For example, utm_source%3Dads%26a%3D1 and a=1&utm_source=ads&b=2 both save ads,
			// while utm_source= at the very end saves nothing.
			referrer = referrer.substring(utmIndex + utmlen);
			utmlen = referrer.indexOf("%26");
			// "%26" or "&" ends the value, otherwise it runs to the end of the referrer; an
			// empty one is not saved.
			if (utmlen < 0) {
				utmlen = referrer.indexOf("&");
			}
			if (utmlen < 0) {
				utmlen = referrer.length();
			}
			if (utmlen >= 1) {
				referrer = referrer.substring(0, utmlen);
				PrefsHelper.putCommonValue(context, "sp_key_install_utm_source", referrer);
			}
		}
	}

	/**
	 * 检查AppsFlyer广播代码是否存在
	 */
	public boolean isExsistAppsflyerReceiver(Context context) {
		// Scans this app's declared receivers for either AppsFlyer install-receiver class name.
		boolean exsit = false;
		try {
			PackageManager packageManager = null;
			PackageInfo packageInfo = null;
			synchronized (context) {
				packageManager = context.getPackageManager();

				packageInfo = packageManager.getPackageInfo(context.getPackageName(),
						PackageManager.GET_RECEIVERS);
			}
			ActivityInfo[] receivers = packageInfo.receivers;
			for (ActivityInfo receiveActivity : receivers) {
				String name = receiveActivity.name;
				if ("com.appsflyer.MultipleInstallBroadcastReceiver".equals(name)
						|| "com.appsflyer.SingleInstallBroadcastReceiver".equals(name)) {
					return true;
				}
			}
		} catch (Exception e) {
			// Any failure ends in false; this includes a null receivers array when the manifest
			// declares none, since the loop over it throws.
			if (Logger.isDebugEnabled()) {
				if( Logger.isDebugEnabled() ){
					e.printStackTrace();
				}
			}
		}
		return exsit;
	}

}
