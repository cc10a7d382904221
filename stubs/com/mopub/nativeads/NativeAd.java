// Stand-in for the MoPub SDK (com.mopub.nativeads): no network; see README "Stand-ins".
package com.mopub.nativeads;

import android.view.View;

/** A loaded native ad: prepare(view) makes the view count an impression and report clicks. */
public class NativeAd {
    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    private final BaseNativeAd baseNativeAd;
    private final MoPubAdRenderer renderer;
    private final String adUnitId;
    private MoPubNativeEventListener eventListener;
    private View preparedView;
    private boolean impressionRecorded;
    private boolean destroyed;

    NativeAd(String adUnitId, MoPubAdRenderer renderer, BaseNativeAd baseNativeAd) {
        this.adUnitId = adUnitId;
        this.renderer = renderer;
        this.baseNativeAd = baseNativeAd;
    }

    public BaseNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public MoPubAdRenderer getMoPubAdRenderer() {
        return renderer;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        this.eventListener = listener;
    }

    public void prepare(final View view) {
        if (destroyed || view == null) {
            return;
        }
        clear(preparedView);
        preparedView = view;
        baseNativeAd.prepare(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && eventListener != null) {
                    eventListener.onClick(view);
                }
            }
        });
        // Counted on the first prepare; the real SDK waits until the view has been visible on
        // screen.
        if (!impressionRecorded) {
            impressionRecorded = true;
            if (eventListener != null) {
                eventListener.onImpression(view);
            }
        }
    }

    public void clear(View view) {
        if (view != null && view == preparedView) {
            view.setOnClickListener(null);
            baseNativeAd.clear(view);
            preparedView = null;
        }
    }

    public void destroy() {
        if (destroyed) {
            return;
        }
        clear(preparedView);
        baseNativeAd.destroy();
        destroyed = true;
    }
}
