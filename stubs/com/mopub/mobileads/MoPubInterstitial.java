// Stand-in for the MoPub SDK (com.mopub.mobileads): no network; see README "Stand-ins".
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** Full-screen ad: show() opens MoPubActivity, which shows the ad unit id. */
public class MoPubInterstitial {
    static final Map<String, MoPubInterstitial> SHOWING = new HashMap<String, MoPubInterstitial>();
    private static int nextKey;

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

    public InterstitialAdListener getInterstitialAdListener() {
        return listener;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void load() {
        MoPubView.MAIN.post(new Runnable() {
            @Override
            public void run() {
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
        String key = String.valueOf(++nextKey);
        SHOWING.put(key, this);
        Intent intent = new Intent(activity, MoPubActivity.class);
        intent.putExtra(MoPubActivity.EXTRA_KEY, key);
        activity.startActivity(intent);
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
