/*
 * Wraps a Facebook Audience Network NativeAd in the AbstractThirdPartyAd lifecycle and exposes its
 * content through NativeAdData. load creates the ad, sets the listener and starts loading on the
 * calling thread, and onLoaded stores the loaded Ad as loadedObject. The getters read title, body,
 * call to action, icon, cover and rating from that object, and return null or 0 while nothing of
 * type NativeAd is held. registerView wires a caller's view to the ad and counts an impression,
 * and destroy unhooks and destroys the ad.
 */
package com.daltarel.commercialize.ad.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.daltarel.commercialize.ad.NativeAdData;

public class FacebookNativeAd extends AbstractThirdPartyAd implements NativeAdData {
    private Context context;

    public FacebookNativeAd(Context context) {
        // Always passes false for cached to the superclass.
        super(false);
        // Keeps the application context rather than the given one, so the NativeAd is never
        // created with the caller's own context.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean isValid() {
        // Only delegates; registerView uses this result to decide whether to wire the view.
        return super.isValid();
    }

    @Override
    public void load(String unitId) {
        // Empty or null ids pass through super.load and then end in onLoadError.
        super.load(unitId);
        if (TextUtils.isEmpty(unitId)) {
            onLoadError("unit id is null");
            return;
        }
        final NativeAd nativeAd = new NativeAd(context, unitId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On error the listener is cleared and the ad is destroyed before onLoadError, so
                // no later callbacks arrive.
                if (null != nativeAd) {
                    nativeAd.setAdListener(null);
                    nativeAd.destroy();
                }
                onLoadError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                onLoaded(ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
                onClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
        requestAd();
    }

    @Override
    public void destroy() {
        // Only a loadedObject that is a NativeAd is unhooked and destroyed; super.destroy runs in
        // every case.
        if (null != loadedObject && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            nativeAd.setAdListener(null);
            nativeAd.destroy();
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "fb_sdk";
    }

    public Object getFacebookAd() {
        // Returns the raw stored object with no type check, so the result may be null or of any
        // type.
        return loadedObject;
    }

    @Override
    public String getCoverUrl() {
        // Returns null unless a NativeAd has loaded; otherwise it takes the cover image's URL.
        if (loadedObject != null && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            return nativeAd.getAdCoverImage().getUrl();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        // Same rule as the cover URL, applied to the icon image.
        if (loadedObject != null && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            return nativeAd.getAdIcon().getUrl();
        }
        return null;
    }

    @Override
    public void registerView(final View view) {
        super.registerView(view);
        // The view is wired for interaction only when it is non-null and a valid NativeAd is
        // loaded.
        if (null != view && loadedObject != null && loadedObject instanceof NativeAd && isValid()) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            nativeAd.registerViewForInteraction(view);
        }
        // Reported after the check above, so every call counts an impression, even when nothing
        // was wired.
        reportImpression();
    }

    @Override
    public float getStarRating() {
        // Stays 0 when nothing has loaded or the ad has no rating; otherwise the rating's double
        // value is narrowed to float.
        float rating = 0;
        if (loadedObject != null && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            NativeAd.Rating r = nativeAd.getAdStarRating();
            if (null != r) {
                rating = (float) r.getValue();
            }
        }
        return rating;
    }

    @Override
    public String getCallToAction() {
        // Null until a NativeAd is loaded, then the SDK's call-to-action text.
        if (loadedObject != null && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            return nativeAd.getAdCallToAction();
        }
        return null;
    }

    @Override
    public String getBody() {
        // Null until a NativeAd is loaded, then the SDK's body text.
        if (loadedObject != null && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            return nativeAd.getAdBody();
        }
        return null;
    }

    @Override
    public String getTitle() {
        // Null until a NativeAd is loaded, then the SDK's title.
        if (loadedObject != null && loadedObject instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) loadedObject;
            return nativeAd.getAdTitle();
        }
        return null;
    }
}
