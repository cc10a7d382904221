// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

import android.content.Context;

import stubads.InterstitialScreen;

/** Full-screen ad: show() opens the stand-ins' InterstitialScreen, which shows the placement id. */
public class InterstitialAd implements Ad {
    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    @Override
    public void loadAd() {
        StubAds.MAIN.post(new Runnable() {
            @Override
            public void run() {
                AdError error = StubAds.checkPlacement(placementId);
                if (error != null) {
                    if (adListener != null) {
                        adListener.onError(InterstitialAd.this, error);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        InterstitialScreen.show(context, new InterstitialScreen.Ad() {
            @Override
            public String getTitle() {
                return placementId;
            }

            @Override
            public int getColor() {
                return 0xFF3B5998;
            }

            @Override
            public void onShown() {
                if (adListener != null) {
                    adListener.onInterstitialDisplayed(InterstitialAd.this);
                    adListener.onLoggingImpression(InterstitialAd.this);
                }
            }

            @Override
            public void onClicked() {
                if (adListener != null) {
                    adListener.onAdClicked(InterstitialAd.this);
                }
            }

            @Override
            public void onDismissed() {
                if (adListener != null) {
                    adListener.onInterstitialDismissed(InterstitialAd.this);
                }
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
        adListener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
