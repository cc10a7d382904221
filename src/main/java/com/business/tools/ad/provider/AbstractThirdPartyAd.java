/*
 * Tracks one network's ad through load, fill, show, click and close, forwarding each step to two
 * listeners. setListeners must run before load, which throws without an ad listener and installs a
 * default load listener that forwards to it. Subclasses then call requestAd and report through the
 * protected hooks, which set state, write a statistics event and notify listeners. A loaded object
 * stays valid for 40 minutes after onLoaded; getLoadedObject destroys the ad once that has passed.
 */
package com.business.tools.ad.provider;

import android.view.View;

import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.sdk.nativead.AdHolder;
import com.sdk.nativead.NativeAdCallback;
import com.sdk.nativead.NativeAdListener;
import com.daltarel.statistics.StatisticsReporter;

/**
 * Base for one network's ad. Subclasses report through requestAd, onLoaded, onLoadError,
 * onClicked, reportImpression and onClosed. state is 1 loading, 2 failed, 3 loaded, 4 shown, 5
 * clicked and 6 closed or destroyed.
 */
public abstract class AbstractThirdPartyAd implements AdHolder, com.sdk.nativead.AdSource
{
    /**
     * Zero until the first onLoaded, so isValid is false before any fill.
     */
    protected long loadTime;
    protected AdHolder ad;
    protected NativeAdCallback loadListener;
    protected NativeAdListener adListener;
    protected String placementId;
    protected Object loadedObject;
    protected int state;
    protected boolean cacheable;
    /**
     * Remembers the listener created in load so click and impression can tell it apart from a
     * caller-supplied one.
     */
    private NativeAdCallback defaultLoadListener;

    public AbstractThirdPartyAd(boolean cacheable)
    {
        loadTime = 0;
        this.cacheable = cacheable;
    }

    public boolean isValid()
    {
        // 1000 * 60 * 40 is 2,400,000 ms, i.e. 40 minutes.
        boolean valid = (System.currentTimeMillis() - loadTime) < (1000 * 60 * 40);
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " isValid: " + valid);
        }

        return valid;
    }

    public void destroy()
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " destory  " + placementId);
        }
        // Clearing adListener means a following load throws unless setListeners is called again
        // first.
        ad = null;
        loadListener = null;
        adListener = null;
        placementId = null;
        loadedObject = null;
        state = 6;
    }

    public Object getLoadedObject()
    {
        if (!isValid())
        {
            destroy();
            return null;
        }

        return loadedObject;
    }

    @Override
    public void load(String placementId)
    {
        // state and placementId are set before the listener check, so they change even when load
        // throws.
        state = 1;
        this.placementId = placementId;
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " load  " + ((this.placementId != null) ? this.placementId : "null"));
        }
        if (adListener == null)
        {
            throw new RuntimeException("must assign AdListener, ");
        }

        if (loadListener == null)
        {
            // The default listener ignores the data argument and reports ad instead, forwarding
            // only while adListener is non-null.
            loadListener = defaultLoadListener = new NativeAdCallback()
            {

                @Override
                public void onSdkLoaded(Object data)
                {
                    if (adListener != null)
                    {
                        adListener.onAdLoaded(ad);
                    }
                }

                @Override
                public void onSdkFailed(String error)
                {
                    if (adListener != null)
                    {
                        adListener.onAdFailed(ad, error);
                    }
                }

                @Override
                public void onImpression()
                {
                    if (adListener != null)
                    {
                        adListener.onAdImpression(ad);
                    }
                }

                @Override
                public void onClick()
                {
                    if (adListener != null)
                    {
                        adListener.onAdClicked(ad);
                    }
                }
            };
        }

        // With no holder supplied, this object stands in as the AdHolder passed to listeners.
        if (ad == null)
        {
            ad = this;
        }
    }

    public void setListeners(AdHolder ad, NativeAdListener adListener, NativeAdCallback loadListener)
    {
        this.ad = ad;
        this.loadListener = loadListener;
        this.adListener = adListener;
    }

    protected void requestAd()
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " request " + placementId);
        }
        track(placementId,  "request");
        // Only listeners that also implement AdRequestListener hear about requests; a null
        // listener fails the instanceof test anyway.
        if (adListener != null && adListener instanceof AdRequestListener)
        {
            ((AdRequestListener) adListener).onRequest(ad);
        }
    }

    protected void onLoaded(Object data)
    {
        // Stamping loadTime here starts the 40-minute window used by isValid and getLoadedObject.
        loadTime = System.currentTimeMillis();
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " loaded " + data.getClass().getName() + "   " + placementId);
        }
        track(placementId,  "fill");

        state = 3;

        this.loadedObject = data;
        if (loadListener != null)
        {
            // The ad object itself, not data, goes to the load listener; data is kept in
            // loadedObject.
            loadListener.onSdkLoaded(AbstractThirdPartyAd.this);
        }
    }

    protected void onLoadError(String error)
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " load error  " + error + " " + placementId);
        }
        state = 2;

        if (loadListener != null)
        {
            loadListener.onSdkFailed(error);
        }
    }

    protected void onClicked()
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " clicked  " + placementId);
        }
        track(placementId,  "click");
        // A click on an ad loaded more than 40 minutes ago writes an extra expired event after the
        // click event.
        if (!isValid())
        {
            track(placementId,  "expired");
        }
        state = 5;
        // Both listeners are called; when loadListener is the default one from load, it already
        // forwards to adListener, so adListener is not called again.
        if (loadListener != null)
        {
            loadListener.onClick();
        }
        if (adListener != null && (defaultLoadListener == null || loadListener != defaultLoadListener))
        {
            adListener.onAdClicked(ad);
        }
    }

    protected void reportImpression()
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " impression  " + placementId);
        }
        track(placementId,  "show");
        state = 4;
        if (loadListener != null)
        {
            loadListener.onImpression();
        }
        // Same rule as in onClicked: adListener is called directly only when the default listener
        // would not already forward to it.
        if (adListener != null && (defaultLoadListener == null || loadListener != defaultLoadListener))
        {
            adListener.onAdImpression(ad);
        }
    }

    protected void onClosed()
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " close  " + placementId);
        }
        state = 6;
        // The close callback runs before destroy, which clears adListener and would otherwise drop
        // it.
        if (adListener != null && adListener instanceof AdRequestListener)
        {
            ((AdRequestListener) adListener).onClose(ad);
        }
        destroy();
    }

    public void registerView(View view)
    {
        if (DebugUtils.isAppDebuggable())
        {
            Logger.debug("AbstractThirdParty", getName() + " registerViewForInteraction  " + placementId);
        }
    }

    public void track(String key, String event)
    {
        // e.g. placementId "123" and event "fill" give "123_fill"; a null placementId becomes
        // "null_fill".
        String gpKey = key + "_" + event;
        StatisticsReporter.report("ad", "source", false, getName(), gpKey);
    }


}
