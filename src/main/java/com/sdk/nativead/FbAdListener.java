/*
 * Receives the fb native ad's callbacks for one load attempt of a NativeAdLoader. It keeps the
 * start time and placement id given at creation. With them, StatsReporter can report the latency
 * of a successful load, and clicks and impressions, before the loader or its app listener is told.
 * Errors are added to the loader's errorLog and handed to onSdkFailed, which may fall back to the
 * next source.
 */
package com.sdk.nativead;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.sdk.stats.StatsReporter;
import com.sdk.util.Logger;

class FbAdListener implements AdListener {
	final NativeAdLoader owner;
    final long startTimeMillis;
    final String placementId;

    FbAdListener(NativeAdLoader owner, long startTimeMillis, String placementId) {
        this.owner = owner;
        this.startTimeMillis = startTimeMillis;
        this.placementId = placementId;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Logger.log("NativeAd", "load fb error:"
                + adError.getErrorCode() + "  "
                + adError.getErrorMessage());
        owner.onSdkFailed(owner.errorLog.append("fb errorMsg:")
                .append(adError.getErrorCode())
                .append("-")
                .append(adError.getErrorMessage())
                .toString());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Logger.log("NativeAd", "load fb success");
        long loadedTime = System.currentTimeMillis();
        // Elapsed load time in ms; e.g. started at 1000 and loaded at 1450 gives 450.
        long loadTime = loadedTime - startTimeMillis;
        // Reads owner.facebookAd, the ad created by loadFacebook, rather than the ad argument.
        StatsReporter.reportFbLoaded(owner.context, placementId, owner.facebookAd, loadTime);
        owner.onSdkLoaded(owner.facebookAd);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // Stats are reported even when no app listener is set; only the forward depends on it.
        StatsReporter.reportFbClick(owner.context, placementId, owner.facebookAd);
        if (owner.listener != null) {
            owner.listener.onAdClicked(owner);
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        StatsReporter.reportFbImpression(owner.context, placementId, owner.facebookAd);
        if (owner.listener != null) {
            owner.listener.onAdImpression(owner);
        }
    }
}
