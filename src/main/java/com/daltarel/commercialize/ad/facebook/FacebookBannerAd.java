/*
 * Wraps a Facebook Audience Network AdView in the AbstractThirdPartyAd lifecycle. load creates the
 * view with the unit id and size, attaches the listener and starts loading, all on the calling
 * thread. SDK callbacks map to onLoaded, onLoadError and onClicked, and impressions are counted
 * when the caller registers a view. destroy detaches, unhooks and destroys the loaded AdView
 * directly, then calls the superclass destroy.
 */
package com.daltarel.commercialize.ad.facebook;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd extends AbstractThirdPartyAd {
    private Context context;
    private AdSize adSize = AdSize.RECTANGLE_HEIGHT_250;

    /**
     * Always passes false for cached to the superclass; the width and height replace the default
     * AdSize.
     */
    public FacebookBannerAd(Context context, int width, int height) {
        super(false);
        this.context = context;
        adSize = new AdSize(width, height);
    }

    @Override
    public boolean isValid() {
        // Adds no rule of its own and only returns the superclass result.
        return super.isValid();
    }

    @Override
    public void load(String unitId) {
        // Null or empty ids still reach super.load and then end in onLoadError.
        super.load(unitId);
        if (TextUtils.isEmpty(unitId)) {
            onLoadError("unit id is null");
            return;
        }
        final AdView adView = new AdView(context, unitId, adSize);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                if (adView != null) {
                    adView.setAdListener(null);
                    adView.destroy();
                }
                onLoadError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The Ad given by the callback, not the local adView, is what becomes
                // loadedObject; destroy only acts on it if it is an AdView.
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
        adView.loadAd();
        requestAd();
    }

    @Override
    public void registerView(View view) {
        super.registerView(view);
        // Each call counts one impression, so registering the same view twice reports twice.
        reportImpression();
    }

    @Override
    public void destroy() {
        if (null != loadedObject && loadedObject instanceof AdView) {
            AdView adView = (AdView) loadedObject;
            // The view is removed from its parent before it is destroyed, so the layout no longer
            // holds the destroyed view.
            ViewParent parentView = adView.getParent();
            if (null != parentView && parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(adView);
            }
            adView.setAdListener(null);
            adView.destroy();
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "fb_ban";
    }
}
