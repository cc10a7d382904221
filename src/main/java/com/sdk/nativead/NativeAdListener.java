/*
 * Events sent to the app, each naming the loader as the holder.
 */
package com.sdk.nativead;

public interface NativeAdListener {
	void onAdLoaded(AdHolder holder);
	void onAdFailed(AdHolder holder, String message);
	void onAdClicked(AdHolder holder);
	void onAdImpression(AdHolder holder);
}
