// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Banner: a load answers on the main thread and shows the placement id as the ad's text. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionLogged;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && adListener != null) {
                    adListener.onAdClicked(AdView.this);
                }
            }
        });
    }

    public void setAdListener(AdListener adListener) {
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
                        adListener.onError(AdView.this, error);
                    }
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(placementId);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(0xFF3B5998);
                text.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                int w = adSize == null || adSize.getWidth() < 0 ? LayoutParams.MATCH_PARENT : (int) (adSize.getWidth() * density);
                int h = adSize == null || adSize.getHeight() < 0 ? LayoutParams.WRAP_CONTENT : (int) (adSize.getHeight() * density);
                addView(text, new LayoutParams(w, h));
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(AdView.this);
                }
                logImpression();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        logImpression();
    }

    /**
     * Logs the impression once, as soon as the loaded banner is attached to a window, with no
     * visibility check. Audience Network logs it only when the ad is actually on screen.
     */
    private void logImpression() {
        if (loaded && !impressionLogged && getWindowToken() != null) {
            impressionLogged = true;
            if (adListener != null) {
                adListener.onLoggingImpression(this);
            }
        }
    }

    @Override
    public void destroy() {
        loaded = false;
        adListener = null;
        removeAllViews();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
