// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/** Full-screen ad: show() opens AudienceNetworkActivity, which shows the placement id. */
public class InterstitialAd implements Ad {
    static final Map<String, InterstitialAd> SHOWING = new HashMap<String, InterstitialAd>();
    private static int nextKey;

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
        String key = String.valueOf(++nextKey);
        SHOWING.put(key, this);
        Intent intent = new Intent(context, AudienceNetworkActivity.class);
        intent.putExtra(AudienceNetworkActivity.EXTRA_KEY, key);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    void onShown() {
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onLoggingImpression(this);
        }
    }

    void onClicked() {
        if (adListener != null) {
            adListener.onAdClicked(this);
        }
    }

    void onDismissed() {
        if (adListener != null) {
            adListener.onInterstitialDismissed(this);
        }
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
