/*
 * Wraps a Google Mobile Ads NativeExpressAdView in the AbstractThirdPartyAd lifecycle, working the
 * same way as the banner wrapper apart from the view type. load checks the unit id, builds a
 * request that is tagged as a test device when cacheable is set, and creates and sizes the view.
 * It then posts a Runnable that attaches the listener and calls loadAd. On success the view is
 * detached from any parent and passed to onLoaded. destroy posts the detach, listener clear and
 * destroy of that loaded view, then calls the superclass destroy.
 */
package com.daltarel.commercialize.ad.admob;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.ox.component.utils.thread.ThreadPool;

public class AdMobNativeExpressAd extends AbstractThirdPartyAd {
    /**
     * The only constructor overwrites this default with its own width and height, so the
     * full-width, 320-high size is never used.
     */
    private AdSize adSize = new AdSize(AdSize.FULL_WIDTH, 320);
    private Context context;

    /**
     * The sizes become the AdSize used for the request; for example 300 and 250 give a 300x250
     * slot.
     */
    public AdMobNativeExpressAd(Context context, int width, int height, boolean cached) {
        super(cached);
        this.context = context;
        adSize = new AdSize(width, height);
    }

    @Override
    public void load(String unitId) {
        // An empty or null id is still passed to super.load before it is rejected through
        // onLoadError.
        super.load(unitId);
        if (TextUtils.isEmpty(unitId)) {
            onLoadError("unit id is null");
            return;
        }
        AdRequest.Builder builder = new AdRequest.Builder();
        if (cacheable) {
            builder.addTestDevice(AdMobUtils.getAndroidIdHash());
        }

        final AdRequest adRequest = builder.build();
        // A mismatch between cacheable and the SDK's test-device check throws here, so load does
        // not return normally and requestAd is not reached.
        if (cacheable != adRequest.isTestDevice(context)) {
            throw new RuntimeException("admob add test device faild....");
        }
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        // The listener and loadAd run in the posted Runnable, while requestAd below is called from
        // the calling thread after posting.
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Failure destroys the view and removes its listener before onLoadError,
                        // so it receives no further callbacks.
                        if (adView != null) {
                            adView.setAdListener(null);
                            adView.destroy();
                        }
                        onLoadError(AdMobUtils.getErrorMessage(errorCode));
                    }

                    @Override
                    public void onAdLeftApplication() {
                        onClicked();
                    }

                    @Override
                    public void onAdOpened() {
                        reportImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The view is detached from any previous parent first, because Android
                        // refuses to add a view that already has one to another ViewGroup.
                        ViewParent parentView = adView.getParent();
                        if (null != parentView && parentView instanceof ViewGroup) {
                            ((ViewGroup) parentView).removeView(adView);
                        }
                        onLoaded(adView);
                    }
                });
                adView.loadAd(adRequest);
            }
        });
        requestAd();
    }

    @Override
    public void destroy() {
        // Only a loadedObject that is a NativeExpressAdView is torn down; a request still in
        // flight is not touched here.
        if (null != loadedObject && loadedObject instanceof NativeExpressAdView) {
            final NativeExpressAdView adView = (NativeExpressAdView) loadedObject;
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    ViewParent parentView = adView.getParent();
                    if (null != parentView && parentView instanceof ViewGroup) {
                        ((ViewGroup) parentView).removeView(adView);
                    }
                    adView.setAdListener(null);
                    adView.destroy();
                }
            });
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "am_sdk";
    }
}
