package com.daltarel.commercialize.ad.mopub;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * MoPub banner. The loaded MoPubView is the loaded object, detached so the caller can place it.
 */
public class MoPubBannerAd extends AbstractThirdPartyAd {
    private Context context;

    public MoPubBannerAd(Context context) {
        super(false);
        this.context = context;
    }

    @Override
    public void load(String unitId) {
        super.load(unitId);
        // An empty unit id still goes through super.load first, then fails without creating a
        // view.
        if (TextUtils.isEmpty(unitId)) {
            onLoadError("unit id is null");
            return;
        }
        final MoPubView adView = new MoPubView(context);
        adView.setAdUnitId(unitId);
        // With refresh off, the view loads only on this call and keeps the ad that was handed out.
        adView.setAutorefreshEnabled(false);
        adView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The view is handed to the caller to add to its own layout, and a view that still
                // has a parent cannot be added elsewhere.
                ViewParent parentView = banner.getParent();
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(banner);
                }
                onLoaded(banner);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // The failed view never reaches onLoaded, so it is released here; clearing the
                // listener first keeps it from calling back while it is destroyed.
                banner.setBannerAdListener(null);
                banner.destroy();
                onLoadError(String.valueOf(errorCode));
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                onClicked();
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
                reportImpression();
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                onClosed();
            }
        });
        adView.loadAd();
        requestAd();
    }

    @Override
    public void destroy() {
        // loadedObject is read before super.destroy runs. Otherwise nothing is released.
        if (loadedObject instanceof MoPubView) {
            MoPubView adView = (MoPubView) loadedObject;
            ViewParent parentView = adView.getParent();
            // The caller may have placed the banner, so it is taken out of its layout before it is
            // destroyed.
            if (parentView instanceof ViewGroup) {
                ((ViewGroup) parentView).removeView(adView);
            }
            // The listener is cleared first so no callback reaches this ad while the view is
            // destroyed or afterwards.
            adView.setBannerAdListener(null);
            adView.destroy();
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "mop_ban";
    }
}
