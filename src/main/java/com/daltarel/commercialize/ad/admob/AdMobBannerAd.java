/*
 * Wraps a Google Mobile Ads banner AdView in the AbstractThirdPartyAd lifecycle. load checks the
 * unit id and builds a request, which is marked as a test device when the inherited cacheable flag
 * is set. It then creates the view on the calling thread and posts a Runnable that attaches the
 * listener and starts loading. The listener turns SDK events into the superclass hooks onLoaded,
 * onLoadError, onClicked, onClosed and reportImpression. destroy posts the teardown of whatever
 * the superclass holds as loadedObject, then calls the superclass destroy.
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
import com.google.android.gms.ads.AdView;
import com.ox.component.utils.thread.ThreadPool;

/*
 * admob adapter
 * */
public class AdMobBannerAd extends AbstractThirdPartyAd {
    /**
     * Default slot size, kept only by the two-argument constructor; the sized constructor replaces
     * it.
     */
    private AdSize adSize = AdSize.SMART_BANNER;
    private Context context;

    /**
     * Width and height go straight into a custom AdSize, so passing 320 and 50 requests a 320x50
     * slot instead of a smart banner.
     */
    public AdMobBannerAd(Context context, int width, int height, boolean cached) {
        super(cached);
        this.context = context;
        adSize = new AdSize(width, height);
    }

    public AdMobBannerAd(Context context, boolean cached) {
        super(cached);
        this.context = context;
    }

    @Override
    public void load(String unitId) {
        // super.load runs before the empty check, so a null or empty id still passes through it
        // and then ends in onLoadError without any request.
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
        // The built request must agree with cacheable: if the hash was added but the SDK does not
        // treat this device as a test device, or the reverse, load throws instead of reporting
        // through onLoadError.
        if (cacheable != adRequest.isTestDevice(context)) {
            throw new RuntimeException("admob add test device faild....");
        }

        final AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(unitId);
        // Listener setup and loadAd run inside the posted Runnable; adView and adRequest are final
        // so the Runnable can capture them.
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
                        // On failure the view loses its listener and is destroyed before
                        // onLoadError, so no later SDK callbacks reach this wrapper.
                        if (adView != null) {
                            adView.setAdListener(null);
                            adView.destroy();
                        }
                        onLoadError(AdMobUtils.getErrorMessage(errorCode));
                    }

                    @Override
                    public void onAdLeftApplication() {
                        // Leaving the application is what counts as a click here, and onAdOpened
                        // below is what counts as an impression.
                        onClicked();
                    }

                    @Override
                    public void onAdOpened() {
                        reportImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        // A view that already has a parent cannot be added to another ViewGroup,
                        // so it is detached before being handed over through onLoaded.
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
        // Only the object stored as loadedObject is torn down, and only if it is an AdView; the
        // teardown is posted while super.destroy runs right away on the calling thread.
        if (null != loadedObject && loadedObject instanceof AdView) {
            final AdView adView = (AdView) loadedObject;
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
        return "am_ban";
    }
}
