// Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads): no network; see README "Stand-ins".
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import stubads.InterstitialScreen;

/** Full-screen ad: show() opens the stand-ins' InterstitialScreen, which shows the ad unit id. */
public final class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        BaseAdView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The real InterstitialAd throws IllegalStateException when the ad unit id is
                // unset; this stub reports ERROR_CODE_INVALID_REQUEST.
                if (TextUtils.isEmpty(adUnitId)) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                    }
                    return;
                }
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        InterstitialScreen.show(context, new InterstitialScreen.Ad() {
            @Override
            public String getTitle() {
                return adUnitId;
            }

            @Override
            public int getColor() {
                return 0xFF1E8E3E;
            }

            @Override
            public void onShown() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }

            @Override
            public void onClicked() {
                if (adListener != null) {
                    adListener.onAdLeftApplication();
                }
            }

            @Override
            public void onDismissed() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
