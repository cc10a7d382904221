/*
 * Requests ads from several ad networks and keeps each loaded ad in a shared cache under a string
 * key. An AdRequestBuilder collects third-party ad sources by name. startLoad then builds a
 * NativeAdLoader for the unit id and wraps the caller's listener in one that records progress in a
 * state field. On load it stores the ad holder in the singleton's ObjectCache under the request
 * key, and on close it releases that entry. Callers use the key from loadAd with isLoaded, getAd
 * and getAdType, and free ads through releaseAd or releaseAll. Both release methods destroy each
 * ad in the way its SDK type needs.
 */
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

public class AdManager {
    /**
     * Created on first call to getInstance.
     */
    private static AdManager instance;
    /**
     * Maps request keys to loaded ad holders; it is shared by every request made through the
     * singleton.
     */
    private ObjectCache cache = new ObjectCache();

    public static class AdRequestBuilder {
        private String unitId;
        private NativeAdListener listener;
        private String cacheKey;
        private boolean useBatSdk = false;
        /**
         * -1 means the cache key uses the current time; any other value is used as given.
         */
        private int timestamp = -1;
        /**
         * Sources are keyed by getName, so adding a source whose name is already present replaces
         * the earlier one.
         */
        Map<String, AbstractThirdPartyAd> pendingAds = new HashMap(10);
        /**
         * 0 before loading, 1 once startLoad runs, 2 after a load or failure, 3 after a click or
         * impression.
         */
        private int state = 0;
        /**
         * Passed only to the three AdMob wrappers.
         */
        private boolean useNative;

        public AdRequestBuilder(boolean useNative) {
            this.useNative = useNative;
        }

        /**
         * Defaults useNative to true in debuggable builds or for test users.
         */
        public AdRequestBuilder() {
            this(DebugUtils.isAppDebuggable() || BatmobiSdk.isTestUser());
        }

        public AdRequestBuilder setTimestamp(int v) {
            this.timestamp = v;
            return this;
        }

        /**
         * Adds all nine sources; the MoPub interstitial is added only when the context is an
         * Activity, because its constructor takes one.
         */
        public AdRequestBuilder loadAll(Context context, int width, int height) {
            addBannerAd(context, width, height);
            addNativeAd(context);
            addFullScreenAd(context);
            addVideoAd(context, width, height);
            addRewardAd(context);
            addSplashAd(context, width, height);
            addBatAd(context);
            if (context instanceof Activity) {
                addActivityAd((Activity) context);
            }
            addFeedAd(context);
            return this;
        }

        /**
         * Adds a Facebook banner source.
         */
        public AdRequestBuilder addBannerAd(Context context, int width, int height) {
            FacebookBannerAd facebookBannerAd = new FacebookBannerAd(context, width, height);
            this.pendingAds.put(facebookBannerAd.getName(), facebookBannerAd);
            return this;
        }

        /**
         * Adds a Facebook interstitial source.
         */
        public AdRequestBuilder addNativeAd(Context context) {
            FacebookInterstitialAd facebookInterstitialAd = new FacebookInterstitialAd(context);
            this.pendingAds.put(facebookInterstitialAd.getName(), facebookInterstitialAd);
            return this;
        }

        /**
         * Adds a Facebook native source.
         */
        public AdRequestBuilder addFullScreenAd(Context context) {
            FacebookNativeAd facebookNativeAd = new FacebookNativeAd(context);
            this.pendingAds.put(facebookNativeAd.getName(), facebookNativeAd);
            return this;
        }

        /**
         * Adds an AdMob banner source.
         */
        public AdRequestBuilder addVideoAd(Context context, int width, int height) {
            AdMobBannerAd adMobBannerAd = new AdMobBannerAd(context, width, height, this.useNative);
            this.pendingAds.put(adMobBannerAd.getName(), adMobBannerAd);
            return this;
        }

        /**
         * Adds an AdMob interstitial source.
         */
        public AdRequestBuilder addRewardAd(Context context) {
            AdMobInterstitialAd adMobInterstitialAd = new AdMobInterstitialAd(context, this.useNative);
            this.pendingAds.put(adMobInterstitialAd.getName(), adMobInterstitialAd);
            return this;
        }

        /**
         * Adds an AdMob native express source.
         */
        public AdRequestBuilder addSplashAd(Context context, int width, int height) {
            AdMobNativeExpressAd adMobNativeExpressAd = new AdMobNativeExpressAd(context, width, height, this.useNative);
            this.pendingAds.put(adMobNativeExpressAd.getName(), adMobNativeExpressAd);
            return this;
        }

        /**
         * Adds a MoPub banner source.
         */
        public AdRequestBuilder addBatAd(Context context) {
            MoPubBannerAd moPubBannerAd = new MoPubBannerAd(context);
            this.pendingAds.put(moPubBannerAd.getName(), moPubBannerAd);
            return this;
        }

        /**
         * Adds a MoPub interstitial source, which needs an Activity.
         */
        public AdRequestBuilder addActivityAd(Activity activity) {
            MoPubInterstitialAd moPubInterstitialAd = new MoPubInterstitialAd(activity);
            this.pendingAds.put(moPubInterstitialAd.getName(), moPubInterstitialAd);
            return this;
        }

        /**
         * Adds a MoPub native source.
         */
        public AdRequestBuilder addFeedAd(Context context) {
            MoPubNativeAd moPubNativeAd = new MoPubNativeAd(context);
            this.pendingAds.put(moPubNativeAd.getName(), moPubNativeAd);
            return this;
        }

        public AdRequestBuilder setUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public AdRequestBuilder setListener(NativeAdListener nativeAdListener) {
            this.listener = nativeAdListener;
            return this;
        }

        /**
         * Null until startLoad has run; each later startLoad replaces it.
         */
        public String getCacheKey() {
            return this.cacheKey;
        }

        public int getState() {
            return this.state;
        }

        /**
         * Throws IllegalArgumentException if setUnitId was not called with a non-empty id.
         */
        public void load(Context context) {
            startLoad(context, this.unitId);
        }

        /**
         * Each call makes a fresh key and loader. The callbacks read this.cacheKey when they fire,
         * so if the same builder loads again, callbacks from the earlier load cache or release
         * under the newer key.
         */
        public void startLoad(Context context, String unitId) {
            if (TextUtils.isEmpty(unitId)) {
                throw new IllegalArgumentException("unit id is null");
            }
            this.state = 1;
            this.unitId = unitId;
            this.cacheKey = generateKey();
            NativeAdLoader nativeAdLoader = new NativeAdLoader(context, this.unitId);
            if (this.useBatSdk) {
                nativeAdLoader.setForcedSource("bat_sdk");
            }
            AdRequestListener requestListener = new AdRequestListener() {
                @Override
                public void onRequest(AdHolder adHolder) {
                    // onRequest and onClose reach the caller only when its listener is also an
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
                    // Closing drops the cache entry and destroys the ad, so getAd and isLoaded for
                    // this key return null and false afterwards.
                    AdManager.getInstance().releaseAd(AdRequestBuilder.this.cacheKey);
                }

                @Override
                public void onAdFailed(AdHolder adHolder, String message) {
                    AdRequestBuilder.this.state = 2;
                    if (AdRequestBuilder.this.listener != null) {
                        AdRequestBuilder.this.listener.onAdFailed(adHolder, message);
                    }
                }

                @Override
                public void onAdLoaded(AdHolder adHolder) {
                    // The ad is cached before the caller is told, so the caller can fetch it with
                    // getAd(key) from inside onAdLoaded.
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
            // With no sources added, addSources is never called.
            if (this.pendingAds.size() > 0) {
                Collection values = this.pendingAds.values();
                // The array follows HashMap iteration order, not the order the add methods were
                // called in.
                nativeAdLoader.addSources(new Builder().addAll((AbstractThirdPartyAd[]) values.toArray(new AbstractThirdPartyAd[values.size()]), nativeAdLoader, requestListener, nativeAdLoader).build());
            }
            nativeAdLoader.setListener(requestListener);
            // Asks for the 1200x627 creative, the size AdDisplay looks for first when filling a
            // Batmobi cover.
            nativeAdLoader.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627});
            // Loading starts only after the sources and listener are attached, so no callback is
            // missed.
            nativeAdLoader.load();
        }

        private String generateKey() {
            // For example, unit id "abc" with setTimestamp(5) gives "abc_5". Two loads with the
            // same unit and timestamp therefore share one key, and the later ad overwrites the
            // earlier one.
            return String.format("%s_%d", new Object[]{this.unitId, Long.valueOf(this.timestamp != -1 ? (long) this.timestamp : System.currentTimeMillis())});
        }
    }

    /**
     * The lock is taken only while the instance is still null, so later calls skip
     * synchronization.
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
     * An ad that is not an AbstractThirdPartyAd counts as loaded whenever it is non-null. An
     * invalid third-party ad is removed and destroyed, so a second call with the same key returns
     * false without checking it again. A loader whose ad object is null returns false but stays
     * cached.
     */
    public boolean isLoaded(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (this.cache.contains(key)) {
            Object ad = this.cache.get(key);
            if (ad != null && (ad instanceof NativeAdLoader)) {
                ad = ((NativeAdLoader) ad).getAdObject();
            }
            if (ad == null) {
                return false;
            }
            if (!(ad instanceof AbstractThirdPartyAd) || ((AbstractThirdPartyAd) ad).isValid()) {
                return true;
            }
            this.cache.remove(key);
            destroyAd(ad);
            return false;
        }
        return false;
    }

    /**
     * Loading finishes later through the callbacks, so the returned key may not be loaded yet;
     * check isLoaded before using it.
     */
    public String loadAd(Context context, AdRequestBuilder adRequestBuilder) {
        adRequestBuilder.load(context);
        return adRequestBuilder.getCacheKey();
    }

    private void destroyAd(Object ad) {
        if (ad != null) {
            if (ad instanceof NativeAdLoader) {
                NativeAdLoader nativeAdLoader = (NativeAdLoader) ad;
                // The inner ad is read before the loader is destroyed, then destroyed itself
                // below.
                ad = nativeAdLoader.getAdObject();
                nativeAdLoader.destroy();
            }
            // Exactly one branch matches by type; objects of any other type are left as they are.
            if (ad instanceof AbstractThirdPartyAd) {
                ((AbstractThirdPartyAd) ad).destroy();
            } else if (ad instanceof BatNativeAd) {
                ((BatNativeAd) ad).clean();
            } else if (ad instanceof NativeAd) {
                NativeAd nativeAd = (NativeAd) ad;
                // The view is unregistered before the ad is destroyed.
                nativeAd.unregisterView();
                nativeAd.destroy();
            } else if (ad instanceof AdView) {
                ((AdView) ad).destroy();
            } else if (ad instanceof MoPubView) {
                ((MoPubView) ad).destroy();
            } else if (ad instanceof NativeAdHolder) {
                ((NativeAdHolder) ad).release();
            } else if (ad instanceof NativeExpressAdView) {
                ((NativeExpressAdView) ad).destroy();
            }
        }
    }

    public void releaseAd(String key) {
        if (!TextUtils.isEmpty(key)) {
            // remove returns null for an unknown key, and destroyAd ignores null.
            destroyAd(this.cache.remove(key));
        }
    }

    public void releaseAll() {
        // removeAll hands back a copy taken under the cache lock, so the ads are destroyed after
        // the lock is released.
        for (Object ad : this.cache.removeAll()) {
            destroyAd(ad);
        }
    }

    public AdRequestBuilder builder() {
        return new AdRequestBuilder();
    }

    private void cacheAd(String key, Object ad) {
        // An empty key or null ad is skipped quietly, since ObjectCache.put would throw on null.
        if (!TextUtils.isEmpty(key) && ad != null) {
            this.cache.put(key, ad);
        }
    }

    public Object getAd(String key) {
        // Null for an empty key or a key with no entry.
        return TextUtils.isEmpty(key) ? null : this.cache.get(key);
    }

    /**
     * Maps the cached ad to a code. The AdMob wrappers give 20, 21 and 22; the Facebook wrappers
     * give 10, 11 and 12, and a raw Facebook NativeAd also gives 12. The MoPub wrappers give 30,
     * 31 and 32, and BatNativeAd gives 42. An empty key, a missing entry, a null ad object or any
     * other type gives 0.
     */
    public int getAdType(String key) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        Object ad = this.cache.get(key);
        if (ad != null && (ad instanceof NativeAdLoader)) {
            ad = ((NativeAdLoader) ad).getAdObject();
        }
        if (ad == null) {
            return 0;
        }
        if (ad instanceof AdMobBannerAd) {
            return 20;
        }
        if (ad instanceof AdMobInterstitialAd) {
            return 21;
        }
        if (ad instanceof AdMobNativeExpressAd) {
            return 22;
        }
        if (ad instanceof FacebookBannerAd) {
            return 10;
        }
        if (ad instanceof FacebookInterstitialAd) {
            return 11;
        }
        if (ad instanceof FacebookNativeAd) {
            return 12;
        }
        if (ad instanceof NativeAd) {
            return 12;
        }
        if (ad instanceof MoPubBannerAd) {
            return 30;
        }
        if (ad instanceof MoPubInterstitialAd) {
            return 31;
        }
        if (ad instanceof MoPubNativeAd) {
            return 32;
        }
        if (ad instanceof BatNativeAd) {
            return 42;
        }
        return 0;
    }
}
