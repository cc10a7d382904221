// Stand-in for the MoPub SDK (com.mopub.mobileads): no network; see README "Stand-ins".
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import stubads.InterstitialScreen;

/** Full-screen ad: show() opens the stand-ins' InterstitialScreen, which shows the ad unit id. */
public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        MoPubView.MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Only a missing id fails in this stub; a real load can also fail, for example
                // with NO_FILL.
                if (TextUtils.isEmpty(adUnitId)) {
                    if (listener != null) {
                        listener.onInterstitialFailed(MoPubInterstitial.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        InterstitialScreen.show(activity, new InterstitialScreen.Ad() {
            @Override
            public String getTitle() {
                return adUnitId;
            }

            @Override
            public int getColor() {
                return 0xFFE2502E;
            }

            @Override
            public void onShown() {
                if (listener != null) {
                    listener.onInterstitialShown(MoPubInterstitial.this);
                }
            }

            @Override
            public void onClicked() {
                if (listener != null) {
                    listener.onInterstitialClicked(MoPubInterstitial.this);
                }
            }

            @Override
            public void onDismissed() {
                if (listener != null) {
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
                }
            }
        });
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
