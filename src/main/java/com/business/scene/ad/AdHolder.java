/*
 * Holds one ad object of several SDK types behind Object, so callers can test and release it
 * without casting. isValid accepts five types. releaseAd unwraps a NativeAdLoader to its inner ad,
 * destroys the loader, runs the inner ad's own cleanup and clears the field.
 */
package com.business.scene.ad;

import com.sdk.nativead.NativeAdLoader;
import com.batmobi.BatNativeAd;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.business.tools.ad.mopub.MopubNativeAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;

public class AdHolder {

    private Object ad;

    public AdHolder(Object ad) {
        this.ad = ad;
    }

    public Object getAd() {
        return ad;
    }

    public void setAd(Object ad) {
        this.ad = ad;
    }

    public boolean isValid() {
        if (ad == null) {
            return false;
        } else {
            // An AbstractThirdPartyAd or MopubNativeAd.NativeAdHolder stored directly counts as
            // invalid, although releaseAd can still clean it up.
            return ad instanceof NativeAdLoader || ad instanceof BatNativeAd || ad instanceof NativeAd ||
                    ad instanceof MoPubView || ad instanceof NativeExpressAdView;
        }
    }

    public void releaseAd() {
        if (ad != null) {
            Object adObject = ad;
            if (ad instanceof NativeAdLoader) {
                NativeAdLoader adLoader = (NativeAdLoader) ad;
                // The inner ad is read before the loader is destroyed; if it matches none of the
                // types below, only the loader is cleaned up.
                adObject = adLoader.getAdObject();
                adLoader.destroy();
            }
            if (adObject instanceof AbstractThirdPartyAd) {
                ((AbstractThirdPartyAd) adObject).destroy();
            } else if (adObject instanceof BatNativeAd) {
                ((BatNativeAd) adObject).clean();
            } else if (adObject instanceof NativeAd) {
                ((NativeAd) adObject).unregisterView();
                ((NativeAd) adObject).destroy();
            } else if (adObject instanceof MoPubView) {
                ((MoPubView) adObject).destroy();
            } else if (adObject instanceof MopubNativeAd.NativeAdHolder){
                ((MopubNativeAd.NativeAdHolder) adObject).release();
            } else if (adObject instanceof NativeExpressAdView) {
               ((NativeExpressAdView) adObject).destroy();
            }
            // Clearing the field makes a second call do nothing and makes isValid return false.
            ad = null;
        }
    }
}
