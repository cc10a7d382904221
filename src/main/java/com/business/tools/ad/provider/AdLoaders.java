/*
 * Helpers that give a set of ad sources the same holder and listeners, either in place on an array
 * or while collecting them into a new one.
 */
package com.business.tools.ad.provider;

import com.sdk.nativead.AdHolder;
import com.sdk.nativead.NativeAdCallback;
import com.sdk.nativead.NativeAdListener;

import java.util.ArrayList;

/**
 * 广告加载器列表
 */
public class AdLoaders
{

    public static void loadAll(AbstractThirdPartyAd[] sources, AdHolder ad, NativeAdListener adListener, NativeAdCallback mediaListener)
    {
        int length;
        // A null or empty array is a no-op.
        if (sources != null && (length = sources.length) > 0)
        {
            for (int i = 0; i < length; i++)
            {
                sources[i].setListeners(ad, adListener, mediaListener);
            }
        }
    }

    public static class Builder
    {

        private ArrayList<AbstractThirdPartyAd> ads;

        /**
         * The list is created on the first add; listeners are set before the source is stored.
         */
        public Builder add(AbstractThirdPartyAd source, AdHolder ad, NativeAdListener adListener, NativeAdCallback mediaListener)
        {
            if (ads == null)
            {
                ads = new ArrayList<>();
            }

            source.setListeners(ad, adListener, mediaListener);
            ads.add(source);

            return this;
        }

        /**
         * Passes nulls, which clears any listeners the source already had, so its load throws
         * until setListeners is called.
         */
        public Builder add(AbstractThirdPartyAd source)
        {
            add(source, null, null, null);
            return this;
        }

        public Builder addAll(AbstractThirdPartyAd[] sources, AdHolder ad, NativeAdListener adListener, NativeAdCallback mediaListener)
        {
            int length;
            if (sources != null && (length = sources.length) > 0)
            {
                for (int i = 0; i < length; i++)
                {
                    // Each element goes through add, so null or empty input leaves the builder
                    // unchanged.
                    add(sources[i], ad, adListener, mediaListener);
                }
            }

            return this;
        }

        public AbstractThirdPartyAd[] build()
        {
            // The first add creates the list; with nothing added an empty array is returned.
            if (ads == null)
            {
                return new AbstractThirdPartyAd[0];
            }
            // Each call returns a new array, in the order the sources were added.
            return ads.toArray(new AbstractThirdPartyAd[ads.size()]);
        }

    }

}
