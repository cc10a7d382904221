/*
 * Events a loader receives from its sources: load result, failure detail, impression, click.
 */
package com.sdk.nativead;

public interface NativeAdCallback {
	void onSdkLoaded(Object data);
	void onSdkFailed(String detail);
	void onImpression();
	void onClick();
}
