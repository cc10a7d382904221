/*
 * Turns a loaded ad into something the user sees, either by asking the ad to show itself or by
 * starting an activity that carries the ad's creative fields. AdLauncher holds one intent for a
 * chosen activity class, and its chained setters add extras to that intent. launch unwraps a
 * NativeAdLoader to its ad object and rejects null or invalid third-party ads. It calls display()
 * on Displayable ads; for any other ad it has fillExtras copy cover, icon, rating, call to action,
 * body and title into that same intent, then starts the activity. Because the intent is reused,
 * extras from earlier launches stay on it unless overwritten.
 */
package com.daltarel.commercialize.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.facebook.ads.NativeAd;
import com.sdk.nativead.NativeAdLoader;

import java.util.List;
import java.util.Map;

public class AdDisplay {
    /**
     * Returns null for a null ad, a loader whose ad object is null, a Displayable ad, or a
     * BatNativeAd with no usable first ad. Otherwise it returns the given intent, or a new one if
     * none was given. Extras are written only for NativeAdData, Facebook NativeAd and BatNativeAd;
     * any other type gets the intent back unchanged.
     */
    private static Intent fillExtras(Object ad, Intent intent) {
        if (ad == null) {
            return null;
        }
        // Unwrap first so the type checks below test the real ad rather than its loader.
        if (ad instanceof NativeAdLoader) {
            ad = ((NativeAdLoader) ad).getAdObject();
        }
        if (ad == null) {
            return null;
        }
        // Displayable ads show themselves, so no extras are built for them.
        if (ad instanceof Displayable) {
            return null;
        }
        if (intent == null) {
            intent = new Intent();
        }
        // Checked before the SDK types, so a class that is both NativeAdData and an SDK type takes
        // this branch.
        if (ad instanceof NativeAdData) {
            NativeAdData nativeAdData = (NativeAdData) ad;
            Bundle bundle = new Bundle();
            bundle.putString("cover_url", nativeAdData.getCoverUrl());
            bundle.putString("icon_url", nativeAdData.getIconUrl());
            bundle.putFloat("store_rating", nativeAdData.getStarRating());
            bundle.putString("call2action", nativeAdData.getCallToAction());
            bundle.putString("body", nativeAdData.getBody());
            bundle.putString("title", nativeAdData.getTitle());
            intent.putExtras(bundle);
            return intent;
        }
        Bundle bundle;
        if (ad instanceof NativeAd) {
            NativeAd nativeAd = (NativeAd) ad;
            bundle = new Bundle();
            // Cover, icon and rating are skipped when the Facebook object is null, so those keys
            // may be missing; a missing "store_rating" reads back as 0 through Bundle.getFloat.
            if (nativeAd.getAdCoverImage() != null) {
                bundle.putString("cover_url", nativeAd.getAdCoverImage().getUrl());
            }
            if (nativeAd.getAdIcon() != null) {
                bundle.putString("icon_url", nativeAd.getAdIcon().getUrl());
            }
            if (nativeAd.getAdStarRating() != null) {
                bundle.putFloat("store_rating", (float) nativeAd.getAdStarRating().getValue());
            }
            bundle.putString("call2action", nativeAd.getAdCallToAction());
            bundle.putString("body", nativeAd.getAdBody());
            bundle.putString("title", nativeAd.getAdTitle());
            intent.putExtras(bundle);
            return intent;
        }
        if (ad instanceof BatNativeAd) {
            List<Ad> ads = ((BatNativeAd) ad).getAds();
            // A null or empty list returns null before any extras are written.
            if (ads == null || ads.size() <= 0) {
                return null;
            }
            // Only the first ad in the list is used.
            Ad batmobiAd = ads.get(0);
            if (batmobiAd != null) {
                bundle = new Bundle();
                // Tries the 1200x627 creative first, the size AdRequestBuilder asks the loader
                // for.
                List<String> creatives = ads.get(0).getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                String coverUrl = "";
                if (creatives != null && creatives.size() > 0) {
                    coverUrl = creatives.get(0);
                } else {
                    // Fall back to the first creative of the last size bucket that has one
                    Map<String, List<String>> allCreatives = batmobiAd.getCreatives();
                    if (allCreatives != null && allCreatives.size() > 0) {
                        for (Map.Entry<String, List<String>> entry : allCreatives.entrySet()) {
                            // Every non-empty bucket overwrites coverUrl, so which creative wins
                            // depends on the map's iteration order. If no bucket has any creative,
                            // cover_url is stored as an empty string.
                            coverUrl = entry.getValue().size() > 0 ? entry.getValue().get(0) : coverUrl;
                        }
                    }
                }
                bundle.putString("cover_url", coverUrl);
                bundle.putString("icon_url", batmobiAd.getIcon());
                bundle.putFloat("store_rating", batmobiAd.getStoreRating());
                bundle.putString("call2action", batmobiAd.getAdCallToAction());
                bundle.putString("body", batmobiAd.getDescription());
                bundle.putString("title", batmobiAd.getName());
                intent.putExtras(bundle);
                return intent;
            }
            return null;
        }
        // Ads of any other type, such as the AdMob or MoPub wrappers when they are not
        // Displayable, reach here with the intent untouched.
        return intent;
    }

    /**
     * Adds no behaviour of its own; it only gives launcher intents their own type.
     */
    public static final class AdIntent extends Intent {
        public AdIntent(Context context, Class<?> cls) {
            super(context, cls);
        }
    }

    /**
     * Keeps the context and a single intent; every setter and every launch writes to that same
     * intent.
     */
    public static class AdLauncher {
        Context context;
        AdIntent intent;

        public AdLauncher(Context context, Class<?> cls) {
            this.context = context;
            this.intent = new AdIntent(context, cls);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-Activity
            // context.
            this.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        /**
         * The extra is stored under the key "fale_ad_owner" exactly as spelled.
         */
        public AdLauncher setAdOwner(boolean adOwner) {
            this.intent.putExtra("fale_ad_owner", adOwner);
            return this;
        }

        public AdLauncher setKey(String key) {
            this.intent.putExtra("key", key);
            return this;
        }

        public AdLauncher setTouchType(int touchType) {
            this.intent.putExtra("touch_type", touchType);
            return this;
        }

        public AdLauncher setLayoutId(int layoutId) {
            this.intent.putExtra("layout_id", layoutId);
            return this;
        }

        /**
         * Returns false for a null ad, a loader with no ad object, or an invalid
         * AbstractThirdPartyAd, and true once display() has run or the activity has been started.
         */
        public boolean launch(Object ad) {
            if (ad == null) {
                return false;
            }
            if (ad instanceof NativeAdLoader) {
                ad = ((NativeAdLoader) ad).getAdObject();
            }
            if (ad == null) {
                return false;
            }
            // Validity is checked before displaying, so an invalid third-party ad is never shown
            // or launched.
            if ((ad instanceof AbstractThirdPartyAd) && !((AbstractThirdPartyAd) ad).isValid()) {
                return false;
            }
            if (ad instanceof Displayable) {
                ((Displayable) ad).display();
                return true;
            }
            // The return value is not used: because this.intent is never null, fillExtras writes
            // straight into it, and the activity is started whether or not any extras were added.
            AdDisplay.fillExtras(ad, this.intent);
            this.context.startActivity(this.intent);
            return true;
        }
    }
}
