// Stand-in for the MoPub SDK (com.mopub.nativeads): no network; see README "Stand-ins".
package com.mopub.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * makeRequest answers on the main thread with a StaticNativeAd built from the request (the ad unit
 * id as title, placeholder images from the stand-ins' drawables), given to the first registered
 * renderer that supports it.
 */
public class MoPubNative {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private Context context;
    private final String adUnitId;
    private MoPubNativeNetworkListener listener;
    private MoPubAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.context = context.getApplicationContext();
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void registerAdRenderer(MoPubAdRenderer renderer) {
        // Replaces any earlier renderer; the real MoPubNative keeps all registered renderers and
        // uses one that supports the ad.
        this.renderer = renderer;
    }

    public void makeRequest() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || context == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onNativeFail(NativeErrorCode.INVALID_REQUEST_URL);
                    return;
                }
                String base = "android.resource://" + context.getPackageName() + "/drawable/";
                StaticNativeAd ad = new StaticNativeAd();
                ad.setTitle(adUnitId);
                ad.setText("Ad " + adUnitId);
                ad.setMainImageUrl(base + "stub_ad_cover");
                ad.setIconImageUrl(base + "stub_ad_icon");
                ad.setCallToAction("Learn More");
                ad.setPrivacyInformationIconImageUrl(base + "stub_ad_privacy");
                ad.setPrivacyInformationIconClickThroughUrl("https://www.mopub.com/optout");
                if (renderer == null || !renderer.supports(ad)) {
                    listener.onNativeFail(NativeErrorCode.NATIVE_RENDERER_CONFIGURATION_ERROR);
                    return;
                }
                listener.onNativeLoad(new NativeAd(adUnitId, renderer, ad));
            }
        });
    }

    public void destroy() {
        context = null;
        listener = null;
        renderer = null;
    }
}
