package com.daltarel.commercialize.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.business.tools.ad.provider.AdRequestListener;
import com.business.tools.ad.mopub.MopubNativeAd.NativeAdHolder;
import com.business.tools.ad.provider.AdLoaders.Builder;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;
import com.ox.component.utils.DebugUtils;
import com.sdk.nativead.AdHolder;
import com.sdk.nativead.NativeAdListener;
import com.sdk.nativead.NativeAdLoader;
import com.daltarel.commercialize.ad.admob.AdMobBannerAd;
import com.daltarel.commercialize.ad.admob.AdMobInterstitialAd;
import com.daltarel.commercialize.ad.admob.AdMobNativeExpressAd;
import com.daltarel.commercialize.ad.facebook.FacebookBannerAd;
import com.daltarel.commercialize.ad.facebook.FacebookInterstitialAd;
import com.daltarel.commercialize.ad.facebook.FacebookNativeAd;
import com.daltarel.commercialize.ad.mopub.MoPubBannerAd;
import com.daltarel.commercialize.ad.mopub.MoPubInterstitialAd;
import com.daltarel.commercialize.ad.mopub.MoPubNativeAd;
import com.daltarel.commercialize.batmobi.BatmobiSdk;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide holder of loaded ads, cached under the key their request builder generated.
 * Released ads are destroyed by type.
 */
public class AdManager {
    private static AdManager instance;
    private ObjectCache cache = new ObjectCache();

    /**
     * Collects extra third-party sources keyed by their getName2(). Adding a second source with the
     * same name replaces the first.
     */
    public static class AdRequestBuilder {
        private String unitId;
        private NativeAdListener listener;
        private String cacheKey;
        private boolean useBatSdk = false;
        /**
         * -1 means the cache key uses the current time instead.
         */
        private int timestamp = -1;
        Map<String, AbstractThirdPartyAd> pendingAds = new HashMap(10);
        /**
         * State values: 0 not started, 1 loading, 2 loaded or failed, 3 clicked or shown.
         */
        private int state = 0;
        private boolean useNative;

        public AdRequestBuilder(boolean z) {
            this.useNative = z;
        }

        /**
         * useNative defaults to true in debuggable builds or for test users.
         */
        public AdRequestBuilder() {
            this(DebugUtils.isAppDebuggable() || BatmobiSdk.isTestUser());
        }

        public AdRequestBuilder setTimestamp(int v) {
            this.timestamp = v;
            return this;
        }

        /**
         * The MoPub interstitial is added only for an Activity context, because its constructor
         * takes an Activity.
         */
        public AdRequestBuilder loadAll(Context context, int i, int i2) {
            addBannerAd(context, i, i2);
            addNativeAd(context);
            addFullScreenAd(context);
            addVideoAd(context, i, i2);
            addRewardAd(context);
            addSplashAd(context, i, i2);
            addBatAd(context);
            if (context instanceof Activity) {
                addActivityAd((Activity) context);
            }
            addFeedAd(context);
            return this;
        }

        /**
         * Each add method registers exactly the source constructed in its body, keyed by that
         * source's name.
         */
        public AdRequestBuilder addBannerAd(Context context, int i, int i2) {
            FacebookBannerAd facebookBannerAd = new FacebookBannerAd(context, i, i2);
            this.pendingAds.put(facebookBannerAd.getName2(), facebookBannerAd);
            return this;
        }

        public AdRequestBuilder addNativeAd(Context context) {
            FacebookInterstitialAd facebookInterstitialAd = new FacebookInterstitialAd(context);
            this.pendingAds.put(facebookInterstitialAd.getName2(), facebookInterstitialAd);
            return this;
        }

        public AdRequestBuilder addFullScreenAd(Context context) {
            FacebookNativeAd facebookNativeAd = new FacebookNativeAd(context);
            this.pendingAds.put(facebookNativeAd.getName2(), facebookNativeAd);
            return this;
        }

        public AdRequestBuilder addVideoAd(Context context, int i, int i2) {
            AdMobBannerAd adMobBannerAd = new AdMobBannerAd(context, i, i2, this.useNative);
            this.pendingAds.put(adMobBannerAd.getName2(), adMobBannerAd);
            return this;
        }

        public AdRequestBuilder addRewardAd(Context context) {
            AdMobInterstitialAd adMobInterstitialAd = new AdMobInterstitialAd(context, this.useNative);
            this.pendingAds.put(adMobInterstitialAd.getName2(), adMobInterstitialAd);
            return this;
        }

        public AdRequestBuilder addSplashAd(Context context, int i, int i2) {
            AdMobNativeExpressAd adMobNativeExpressAd = new AdMobNativeExpressAd(context, i, i2, this.useNative);
            this.pendingAds.put(adMobNativeExpressAd.getName2(), adMobNativeExpressAd);
            return this;
        }

        public AdRequestBuilder addBatAd(Context context) {
            MoPubBannerAd moPubBannerAd = new MoPubBannerAd(context);
            this.pendingAds.put(moPubBannerAd.getName2(), moPubBannerAd);
            return this;
        }

        public AdRequestBuilder addActivityAd(Activity activity) {
            MoPubInterstitialAd moPubInterstitialAd = new MoPubInterstitialAd(activity);
            this.pendingAds.put(moPubInterstitialAd.getName2(), moPubInterstitialAd);
            return this;
        }

        public AdRequestBuilder addFeedAd(Context context) {
            MoPubNativeAd moPubNativeAd = new MoPubNativeAd(context);
            this.pendingAds.put(moPubNativeAd.getName2(), moPubNativeAd);
            return this;
        }

        public AdRequestBuilder setUnitId(String str) {
            this.unitId = str;
            return this;
        }

        public AdRequestBuilder setListener(NativeAdListener nativeAdListener) {
            this.listener = nativeAdListener;
            return this;
        }

        public String getCacheKey() {
            return this.cacheKey;
        }

        public int getState() {
            return this.state;
        }

        public void load(Context context) {
            startLoad(context, this.unitId);
        }

        /**
         * Throws on an empty unit id. The cache key is fixed here, before any callback can fire.
         * The callbacks read the field at call time, so calling this again on the same builder
         * makes an earlier load's callbacks use the new key.
         */
        public void startLoad(Context context, String str) {
            if (TextUtils.isEmpty(str)) {
                throw new IllegalArgumentException("unit id is null");
            }
            this.state = 1;
            this.unitId = str;
            // For example, unit id "abc" with setTimestamp(42) gives "abc_42". Two requests with
            // the same key share one cache slot, and the later ad replaces the earlier one without
            // destroying it.
            this.cacheKey = generateKey();
            NativeAdLoader nativeAdLoader = new NativeAdLoader(context, this.unitId);
            if (this.useBatSdk) {
                nativeAdLoader.setForcedSource("bat_sdk");
            }
            AdRequestListener requestListener = new AdRequestListener() {
                @Override
                public void onRequest(AdHolder adHolder) {
                    // onRequest and onClose are forwarded only when the listener also implements
                    // AdRequestListener.
                    if (AdRequestBuilder.this.listener != null && (AdRequestBuilder.this.listener instanceof AdRequestListener)) {
                        ((AdRequestListener) AdRequestBuilder.this.listener).onRequest(adHolder);
                    }
                }

                @Override
                public void onClose(AdHolder adHolder) {
                    if (AdRequestBuilder.this.listener != null && (AdRequestBuilder.this.listener instanceof AdRequestListener)) {
                        ((AdRequestListener) AdRequestBuilder.this.listener).onClose(adHolder);
                    }
                    // Closing the ad destroys it and removes it from the cache, so the key is
                    // useless afterwards.
                    AdManager.getInstance().releaseAd(AdRequestBuilder.this.cacheKey);
                }

                @Override
                public void onAdFailed(AdHolder adHolder, String str) {
                    AdRequestBuilder.this.state = 2;
                    if (AdRequestBuilder.this.listener != null) {
                        AdRequestBuilder.this.listener.onAdFailed(adHolder, str);
                    }
                }

                @Override
                public void onAdLoaded(AdHolder adHolder) {
                    // The ad is cached before the listener runs, so onAdLoaded can already fetch
                    // it with getAd(cacheKey).
                    AdManager.getInstance().cacheAd(AdRequestBuilder.this.cacheKey, adHolder);
                    AdRequestBuilder.this.state = 2;
                    if (AdRequestBuilder.this.listener != null) {
                        AdRequestBuilder.this.listener.onAdLoaded(adHolder);
                    }
                }

                @Override
                public void onAdClicked(AdHolder adHolder) {
                    AdRequestBuilder.this.state = 3;
                    if (AdRequestBuilder.this.listener != null) {
                        AdRequestBuilder.this.listener.onAdClicked(adHolder);
                    }
                }

                @Override
                public void onAdImpression(AdHolder adHolder) {
                    AdRequestBuilder.this.state = 3;
                    if (AdRequestBuilder.this.listener != null) {
                        AdRequestBuilder.this.listener.onAdImpression(adHolder);
                    }
                }
            };
            // Extra sources are attached only when at least one was added.
            if (this.pendingAds.size() > 0) {
                Collection values = this.pendingAds.values();
                nativeAdLoader.addSources(new Builder().addAll((AbstractThirdPartyAd[]) values.toArray(new AbstractThirdPartyAd[values.size()]), nativeAdLoader, requestListener, nativeAdLoader).build());
            }
            nativeAdLoader.setListener(requestListener);
            nativeAdLoader.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627});
            nativeAdLoader.load();
        }

        private String generateKey() {
            return String.format("%s_%d", new Object[]{this.unitId, Long.valueOf(this.timestamp != -1 ? (long) this.timestamp : System.currentTimeMillis())});
        }
    }

    /**
     * Lazily creates the single instance on first call.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    private AdManager() {
    }

    /**
     * True when the cached object is a non-third-party ad or a still-valid third-party ad. An
     * invalid third-party ad is evicted and destroyed here. A loader holding no ad returns false
     * but stays cached.
     */
    public boolean isLoaded(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        if (this.cache.contains(str)) {
            Object obj = this.cache.get(str);
            if (obj != null && (obj instanceof NativeAdLoader)) {
                obj = ((NativeAdLoader) obj).getAdObject();
            }
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof AbstractThirdPartyAd) || ((AbstractThirdPartyAd) obj).isValid()) {
                return true;
            }
            this.cache.remove(str);
            destroyAd(obj);
            return false;
        }
        return false;
    }

    /**
     * Returns the key right away. Nothing is cached under it until onAdLoaded fires.
     */
    public String loadAd(Context context, AdRequestBuilder adRequestBuilder) {
        adRequestBuilder.load(context);
        return adRequestBuilder.getCacheKey();
    }

    /**
     * For a loader, its ad is taken before the loader is destroyed, and then the ad is destroyed
     * by its own type. Null and unknown types are ignored.
     */
    private void destroyAd(Object obj) {
        if (obj != null) {
            if (obj instanceof NativeAdLoader) {
                NativeAdLoader nativeAdLoader = (NativeAdLoader) obj;
                obj = nativeAdLoader.getAdObject();
                nativeAdLoader.destroy();
            }
            if (obj instanceof AbstractThirdPartyAd) {
                ((AbstractThirdPartyAd) obj).destroy();
            } else if (obj instanceof BatNativeAd) {
                ((BatNativeAd) obj).clean();
            } else if (obj instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd) obj;
                nativeAd.unregisterView();
                nativeAd.destroy();
            } else if (obj instanceof AdView) {
                ((AdView) obj).destroy();
            } else if (obj instanceof MoPubView) {
                ((MoPubView) obj).destroy();
            } else if (obj instanceof NativeAdHolder) {
                ((NativeAdHolder) obj).release();
            } else if (obj instanceof NativeExpressAdView) {
                ((NativeExpressAdView) obj).destroy();
            }
        }
    }

    /**
     * An unknown key removes nothing, and destroyAd then receives null and does nothing.
     */
    public void releaseAd(String str) {
        if (!TextUtils.isEmpty(str)) {
            destroyAd(this.cache.remove(str));
        }
    }

    /**
     * Ads are destroyed outside the cache lock, using the snapshot that removeAll returns.
     */
    public void releaseAll() {
        for (Object obj : this.cache.removeAll()) {
            destroyAd(obj);
        }
    }

    public AdRequestBuilder builder() {
        return new AdRequestBuilder();
    }

    /**
     * An empty key or null object is ignored. An existing entry is replaced without being
     * destroyed.
     */
    private void cacheAd(String str, Object obj) {
        if (!TextUtils.isEmpty(str) && obj != null) {
            this.cache.put(str, obj);
        }
    }

    /**
     * Returns the raw cached object, which may be a NativeAdLoader wrapper.
     */
    public Object getAd(String str) {
        return TextUtils.isEmpty(str) ? null : this.cache.get(str);
    }

    /**
     * Tens digit gives the network: 1 Facebook, 2 AdMob, 3 MoPub, 4 Batmobi. Units digit gives the
     * format: 0 banner, 1 interstitial, 2 native. For example, 31 is a MoPub interstitial. 0 means
     * empty, missing or unknown.
     */
    public int getAdType(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        Object obj = this.cache.get(str);
        if (obj != null && (obj instanceof NativeAdLoader)) {
            obj = ((NativeAdLoader) obj).getAdObject();
        }
        if (obj == null) {
            return 0;
        }
        if (obj instanceof AdMobBannerAd) {
            return 20;
        }
        if (obj instanceof AdMobInterstitialAd) {
            return 21;
        }
        if (obj instanceof AdMobNativeExpressAd) {
            return 22;
        }
        if (obj instanceof FacebookBannerAd) {
            return 10;
        }
        if (obj instanceof FacebookInterstitialAd) {
            return 11;
        }
        if (obj instanceof FacebookNativeAd) {
            return 12;
        }
        // A plain Facebook NativeAd reports the same 12 as FacebookNativeAd.
        if (obj instanceof NativeAd) {
            return 12;
        }
        if (obj instanceof MoPubBannerAd) {
            return 30;
        }
        if (obj instanceof MoPubInterstitialAd) {
            return 31;
        }
        if (obj instanceof MoPubNativeAd) {
            return 32;
        }
        if (obj instanceof BatNativeAd) {
            return 42;
        }
        return 0;
    }
}
