/*
 * Adapts the bat SDK's callbacks to a NativeAdLoader. A load result becomes onSdkLoaded. An error,
 * or a result that is not a BatNativeAd, is appended to the loader's shared errorLog and passed to
 * onSdkFailed, which may try the next source. Clicks go only to the app listener.
 */
package com.sdk.nativead;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.sdk.util.Logger;

class BatAdListener implements IAdListener {
	final NativeAdLoader owner;

	BatAdListener(NativeAdLoader owner) {
		this.owner = owner;
	}

	@Override
	public void onAdLoadFinish(Object bat) {
		// Any result other than a BatNativeAd, null included, counts as no ads.
		if (bat != null && bat instanceof BatNativeAd) {
			owner.batAd = (BatNativeAd) bat;
			Logger.log("NativeAd", "load bat success");
			owner.onSdkLoaded(owner.batAd);
		} else {
			Logger.log("NativeAd", "load bat error:bat return no ads");
			owner.onSdkFailed(owner.errorLog.append("bat return no ads")
					.toString());
		}
	}

	@Override
	public void onAdError(AdError adError) {
		Logger.log("NativeAd",
				"load bat error " + adError.getErrorCode() + ":"
						+ adError.getMsg());
		// errorLog is never cleared, so this text stays in any later failure message; e.g. code 3
		// with msg x adds "bat errorMsg:3-x".
		owner.onSdkFailed(owner.errorLog.append("bat errorMsg:")
				.append(adError.getErrorCode()).append("-")
				.append(adError.getMsg()).toString());
	}

	@Override
	public void onAdClicked() {
		if (owner.listener != null)
			owner.listener.onAdClicked(owner);
	}

	@Override
	public void onAdShowed() {

	}

	@Override
	public void onAdClosed() {

	}

}
