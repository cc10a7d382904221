package com.daltarel.commercialize.ad.mopub;

import android.content.Context;
import android.view.View;

import com.business.tools.ad.mopub.MopubNativeAd;
import com.daltarel.commercialize.ad.NativeAdData;

/**
 * MopubNativeAd seen through NativeAdData: the fields come from the loaded NativeAdHolder, and
 * registerView prepares the view, which counts the impression and takes the clicks.
 */
public class MoPubNativeAd extends MopubNativeAd implements NativeAdData {

    public MoPubNativeAd(Context context) {
        super(context, false);
    }

    public Object getAdHolder() {
        return loadedObject;
    }

    /**
     * Null before a load or when loadedObject holds anything else. Every getter then returns null.
     */
    private NativeAdHolder holder() {
        return loadedObject instanceof NativeAdHolder ? (NativeAdHolder) loadedObject : null;
    }

    @Override
    public String getBody() {
        NativeAdHolder holder = holder();
        return holder == null ? null : holder.getText();
    }

    @Override
    public String getCallToAction() {
        NativeAdHolder holder = holder();
        return holder == null ? null : holder.getCallToAction();
    }

    @Override
    public String getCoverUrl() {
        NativeAdHolder holder = holder();
        return holder == null ? null : holder.getMainImageUrl();
    }

    @Override
    public String getIconUrl() {
        NativeAdHolder holder = holder();
        return holder == null ? null : holder.getIconImageUrl();
    }

    @Override
    public float getStarRating() {
        // MoPub static ads carry no rating
        return 0;
    }

    @Override
    public String getTitle() {
        NativeAdHolder holder = holder();
        return holder == null ? null : holder.getTitle();
    }

    @Override
    public void registerView(View view) {
        // super runs first. The view is prepared only when one is given, a holder is loaded and
        // isValid passes, so impressions and clicks count only then.
        super.registerView(view);
        NativeAdHolder holder = holder();
        if (view != null && holder != null && isValid()) {
            holder.prepareView(view);
        }
    }

    @Override
    public void destroy() {
        // The holder is released before super.destroy, while loadedObject still points to it.
        NativeAdHolder holder = holder();
        if (holder != null) {
            holder.release();
        }
        super.destroy();
    }
}
