/*
 * Static entry point: init hands setup to SdkInitializer, and setDebug writes the shared
 * Settings.debugMode flag.
 */
package com.sdk.nativead;

import android.content.Context;

import com.sdk.Settings;
import com.batmobi.BatAdConfig;
import com.sdk.priority.SdkInitializer;

public class AdSdk {

	/**
	 * Delegates to SdkInitializer.init.
	 */
	public static void init(Context context, String appKey, BatAdConfig config) {
		SdkInitializer.init(context, appKey, config);
	}
	
    public static void setDebug(boolean debug) { 
    	Settings.debugMode = debug;
    }

}
