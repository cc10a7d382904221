package com.business.scene.ad;

import com.sdk.nativead.NativeAdLoader;
import com.batmobi.BatNativeAd;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.business.tools.ad.mopub.MopubNativeAd;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;

/**
 * Wraps one ad object of any supported type so it can be checked and released in a uniform way.
 */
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

    /**
     * Valid means non-null and one of the five accepted types. Any other type is invalid.
     */
    public boolean isValid() {
        if (ad == null) {
            return false;
        } else {
            return ad instanceof NativeAdLoader || ad instanceof BatNativeAd || ad instanceof NativeAd ||
                    ad instanceof MoPubView || ad instanceof NativeExpressAdView;
        }
    }

    public void releaseAd() {
        if (ad != null) {
            Object obj = ad;
            // The loader is destroyed after its inner ad is taken out, so the branches below
            // release the inner ad too.
            if (ad instanceof NativeAdLoader) {
                NativeAdLoader adLoader = (NativeAdLoader) ad;
                obj = adLoader.getAdObject();
                adLoader.destroy();
            }
            if (obj instanceof AbstractThirdPartyAd) {
                ((AbstractThirdPartyAd) obj).destroy();
            } else if (obj instanceof BatNativeAd) {
                ((BatNativeAd) obj).clean();
            } else if (obj instanceof NativeAd) {
                ((NativeAd) obj).unregisterView();
                ((NativeAd) obj).destroy();
            } else if (obj instanceof MoPubView) {
                ((MoPubView) obj).destroy();
            } else if (obj instanceof MopubNativeAd.NativeAdHolder){
                ((MopubNativeAd.NativeAdHolder) obj).release();
            } else if (obj instanceof NativeExpressAdView) {
               ((NativeExpressAdView) obj).destroy();
            }
            // Cleared so that repeated calls do nothing.
            ad = null;
        }
    }
}
