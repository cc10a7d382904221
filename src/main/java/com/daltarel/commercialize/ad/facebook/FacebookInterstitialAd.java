/*
 * Wraps a Facebook Audience Network InterstitialAd in the AbstractThirdPartyAd lifecycle and shows
 * it through Displayable. load creates the ad with the unit id, sets the listener and starts
 * loading synchronously on the calling thread. SDK callbacks map to onLoaded, onLoadError,
 * onClicked, onClosed and reportImpression. display and destroy act on the loadedObject only when
 * it is an InterstitialAd.
 */
package com.daltarel.commercialize.ad.facebook;

import android.content.Context;
import android.text.TextUtils;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.daltarel.commercialize.ad.Displayable;

public class FacebookInterstitialAd extends AbstractThirdPartyAd implements Displayable {

    private Context context;

    /**
     * Always passes false for cached to the superclass.
     */
    public FacebookInterstitialAd(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    public boolean isValid() {
        // Only delegates, so display relies on the superclass's validity rule.
        return super.isValid();
    }

    @Override
    public void load(String unitId) {
        // super.load sees every call, including an empty id that is rejected just after.
        super.load(unitId);
        if (TextUtils.isEmpty(unitId)) {
            onLoadError("unit id is null");
            return;
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context, unitId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The impression is counted when the interstitial is shown, not in
                // onLoggingImpression, which stays empty.
                reportImpression();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // On error the ad loses its listener and is destroyed before onLoadError, so it
                // sends no later callbacks.
                if (interstitialAd != null) {
                    interstitialAd.setAdListener(null);
                    interstitialAd.destroy();
                }
                onLoadError(adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The callback's Ad becomes loadedObject; display and destroy cast it back to
                // InterstitialAd.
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
        interstitialAd.loadAd();
        requestAd();
    }

    @Override
    public void destroy() {
        // Teardown runs directly on the calling thread, unlike the posted teardown in the Google
        // wrappers.
        if (null != loadedObject && loadedObject instanceof InterstitialAd) {
            InterstitialAd interstitialAd = (InterstitialAd) loadedObject;
            interstitialAd.setAdListener(null);
            interstitialAd.destroy();
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "fb_ins";
    }

    @Override
    public void display() {
        // Shows only when a loaded InterstitialAd is held and isValid returns true; otherwise the
        // call is silently ignored.
        if (null != loadedObject && loadedObject instanceof InterstitialAd && isValid()) {
            InterstitialAd interstitialAd = (InterstitialAd) loadedObject;
            interstitialAd.show();
        }
    }
}
