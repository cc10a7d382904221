package com.sdk.nativead;

/**
 * Callbacks from a network source back into the loader.
 */
public interface NativeAdCallback {
	void onSdkLoaded(Object obj);
	void onSdkFailed(String detail);
	void onImpression();
	void onClick();
}
