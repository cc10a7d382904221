// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

import android.content.Context;
import android.view.View;

/**
 * Native ad: a load answers on the main thread with an ad built from the request (the placement id
 * as title, placeholder images from the stand-ins' drawables).
 */
public class NativeAd implements Ad {
    private final Context context;
    private final String placementId;
    private AdListener adListener;
    private boolean loaded;
    private boolean impressionLogged;
    private View registeredView;
    private Image coverImage;
    private Image iconImage;

    public NativeAd(Context context, String placementId) {
        this.context = context.getApplicationContext();
        this.placementId = placementId;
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
                        adListener.onError(NativeAd.this, error);
                    }
                    return;
                }
                coverImage = new Image(StubAds.resourceUrl(context, "stub_ad_cover"), 120, 63);
                iconImage = new Image(StubAds.resourceUrl(context, "stub_ad_icon"), 48, 48);
                loaded = true;
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void registerViewForInteraction(View view) {
        unregisterView();
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClicked(NativeAd.this);
                }
            }
        });
        // The impression is logged at the first registration, whether or not the view is ever
        // shown. Audience Network waits until the registered view is visible on screen.
        if (!impressionLogged) {
            impressionLogged = true;
            if (adListener != null) {
                adListener.onLoggingImpression(this);
            }
        }
    }

    public void unregisterView() {
        if (registeredView != null) {
            registeredView.setOnClickListener(null);
            registeredView = null;
        }
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
        adListener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public Image getAdCoverImage() {
        return loaded ? coverImage : null;
    }

    public Image getAdIcon() {
        return loaded ? iconImage : null;
    }

    public Rating getAdStarRating() {
        return loaded ? new Rating(4.5, 5) : null;
    }

    public String getAdTitle() {
        return loaded ? placementId : null;
    }

    public String getAdBody() {
        return loaded ? "Ad " + placementId : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install" : null;
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        public Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        public Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
