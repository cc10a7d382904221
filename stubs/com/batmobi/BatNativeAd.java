// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** The result of a native load: its ads, and the views registered for clicks. */
public class BatNativeAd {
    private final List<Ad> ads;
    private IAdListener listener;
    private final List<View> registeredViews = new ArrayList<View>();

    BatNativeAd(List<Ad> ads, IAdListener listener) {
        this.ads = ads;
        this.listener = listener;
    }

    public List<Ad> getAds() {
        return ads;
    }

    /** A click on the view reports onAdClicked; the registration counts as the ad being shown. */
    public void registerView(View view, Ad ad) {
        if (view == null || ad == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
        registeredViews.add(view);
        if (listener != null) {
            listener.onAdShowed();
        }
    }

    public void clean() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        listener = null;
    }
}
