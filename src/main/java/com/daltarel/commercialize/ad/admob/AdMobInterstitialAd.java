/*
 * Wraps a Google Mobile Ads InterstitialAd in the AbstractThirdPartyAd lifecycle and lets callers
 * show it through Displayable. load builds the request exactly as the banner wrapper does, then
 * posts a Runnable that sets the listener and starts loading. SDK callbacks map to onLoaded,
 * onLoadError, onClicked, onClosed and reportImpression. display and destroy only act on the
 * loadedObject stored by onLoaded, and both do their SDK work inside posted Runnables.
 */
package com.daltarel.commercialize.ad.admob;

import android.content.Context;
import android.text.TextUtils;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.commercialize.ad.Displayable;

public class AdMobInterstitialAd extends AbstractThirdPartyAd implements Displayable {

    private Context context;

    public AdMobInterstitialAd(Context context, boolean cached) {
        super(cached);
        this.context = context;
    }

    @Override
    public void load(String unitId) {
        // A null or empty id still goes through super.load, then fails through onLoadError without
        // any SDK request.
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
        // Throws when the request's test-device status disagrees with cacheable, instead of
        // reporting a load error.
        if (cacheable != adRequest.isTestDevice(context)) {
            throw new RuntimeException("admob add test device faild....");
        }
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(unitId);
        ThreadPool.post(new Runnable() {
            @Override
            public void run() {
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        onClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Unlike the view-based wrappers, failure only clears the listener before
                        // onLoadError, because there is no view to detach.
                        if (interstitialAd != null) {
                            interstitialAd.setAdListener(null);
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
                        // The InterstitialAd itself becomes loadedObject; display and destroy cast
                        // it back.
                        onLoaded(interstitialAd);
                    }
                });
                interstitialAd.loadAd(adRequest);
            }
        });
        requestAd();
    }

    @Override
    public void destroy() {
        // Teardown clears only the listener, posted like the rest of the SDK calls, and
        // super.destroy runs immediately.
        if (null != loadedObject && loadedObject instanceof InterstitialAd) {
            final InterstitialAd interstitialAd = (InterstitialAd) loadedObject;
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.setAdListener(null);
                }
            });
        }
        super.destroy();
    }

    @Override
    public String getName() {
        return "am_ins";
    }

    @Override
    public void display() {
        // Does nothing unless a loaded InterstitialAd is held and isValid returns true; the show
        // call itself is posted.
        if (null != loadedObject && loadedObject instanceof InterstitialAd && isValid()) {
            final InterstitialAd interstitialAd = (InterstitialAd) loadedObject;
            ThreadPool.post(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            });
        }
    }
}
