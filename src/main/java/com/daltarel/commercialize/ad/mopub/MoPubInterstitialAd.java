package com.daltarel.commercialize.ad.mopub;

import android.app.Activity;
import android.text.TextUtils;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.daltarel.commercialize.ad.Displayable;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPub full-screen ad; display shows what load stored.
 */
public class MoPubInterstitialAd extends AbstractThirdPartyAd implements Displayable {
    private Activity activity;

    public MoPubInterstitialAd(Activity activity) {
        super(false);
        this.activity = activity;
    }

    @Override
    public void load(String unitId) {
        super.load(unitId);
        // An empty unit id fails after super.load without creating an interstitial.
        if (TextUtils.isEmpty(unitId)) {
            onLoadError("unit id is null");
            return;
        }
        // MoPubInterstitial is bound to this Activity, so the ad cannot outlive it.
        final MoPubInterstitial interstitial = new MoPubInterstitial(activity, unitId);
        interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial ad) {
                onLoaded(ad);
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
                // The failed interstitial never reaches onLoaded, so it is released here. Its
                // listener is cleared first so it cannot call back while it is destroyed.
                ad.setInterstitialAdListener(null);
                ad.destroy();
                onLoadError(String.valueOf(errorCode));
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial ad) {
                reportImpression();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial ad) {
                onClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial ad) {
                onClosed();
            }
        });
        interstitial.load();
        requestAd();
    }

    @Override
    public void destroy() {
        // Only a loaded interstitial is released, and before super.destroy runs.
        if (loadedObject instanceof MoPubInterstitial) {
            MoPubInterstitial interstitial = (MoPubInterstitial) loadedObject;
            interstitial.setInterstitialAdListener(null);
            interstitial.destroy();
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "mop_ins";
    }

    @Override
    public void display() {
        // Does nothing unless loadedObject is a MoPubInterstitial, isValid passes and MoPub
        // reports it ready. A call that fails these checks is simply dropped, and nothing is
        // reported.
        if (loadedObject instanceof MoPubInterstitial && isValid()) {
            MoPubInterstitial interstitial = (MoPubInterstitial) loadedObject;
            if (interstitial.isReady()) {
                interstitial.show();
            }
        }
    }
}
