/*
 * Requests one MoPub native ad per load call and hands it to the base class wrapped in a
 * NativeAdHolder. load checks the unit id and builds a MoPubNative whose listener fills the holder
 * on success or releases it on failure. It then registers a renderer, stores the MoPubNative in
 * the holder and starts the request. Impressions and clicks on the loaded ad go to
 * reportImpression and onClicked.
 */
package com.business.tools.ad.mopub;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.business.tools.ad.log.AdLog;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.StaticNativeAd;

public class MopubNativeAd extends AbstractThirdPartyAd {

    /**
     * Inner holder that owns the MoPubNative, the NativeAd and its StaticNativeAd for one load.
     * Its text and URL getters return an empty string whenever staticAd is null, as before a
     * successful load or after release.
     */
    public class NativeAdHolder {
        public MoPubNative mopubNative;
        public NativeAd nativeAd;
        public StaticNativeAd staticAd;

        public void setMopubNative(MoPubNative mopubNative) {
            this.mopubNative = mopubNative;
        }

        public void setNativeAd(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
        }

        public void setStaticAd(StaticNativeAd staticAd) {
            this.staticAd = staticAd;
        }

        /**
         * Destroys whatever is present and clears all three fields, so a second call finds them
         * null and does nothing.
         */
        public void release() {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            if (staticAd != null) {
                staticAd.destroy();
            }
            if (mopubNative != null) {
                mopubNative.registerAdRenderer(null);
                mopubNative.destroy();
            }
            nativeAd = null;
            mopubNative = null;
            staticAd = null;
        }

        public final String getTitle() {
            return staticAd == null ? "" : staticAd.getTitle();
        }

        public final String getText() {
            return staticAd == null ? "" : staticAd.getText();
        }

        public final String getMainImageUrl() {
            return staticAd == null ? "" : staticAd.getMainImageUrl();
        }

        public final String getIconImageUrl() {
            return staticAd == null ? "" : staticAd.getIconImageUrl();
        }

        public final String getCallToAction() {
            return staticAd == null ? "" : staticAd.getCallToAction();
        }

        public void prepareView(View adView) {
            // Does nothing when no NativeAd was stored.
            if (nativeAd != null) {
                nativeAd.prepare(adView);
            }
        }
    }

    private Context appContext;
    private MoPubAdRenderer<StaticNativeAd> renderer;

    public MopubNativeAd(Context context, boolean cacheable) {
        this(context, cacheable, null);
    }

    public MopubNativeAd(Context context, boolean cacheable, MoPubAdRenderer<StaticNativeAd> renderer) {
        super(cacheable);
        // Only the application context is kept, so this object does not keep the caller's Activity
        // reachable.
        this.appContext = context.getApplicationContext();
        this.renderer = renderer;
    }

    @Override
    public String getName() {
        return "mop_sdk";
    }

    @Override
    public void load(String adPosId) {
        // The base load runs before the id check, so it also runs for a null or empty id.
        super.load(adPosId);
        if (TextUtils.isEmpty(adPosId)) {
            onLoadError("unit id is null");
            return;
        }
        final NativeAdHolder holder = new NativeAdHolder();
        MoPubNative mopubNative = new MoPubNative(appContext, adPosId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(final NativeAd nativeAd) {
                AdLog.debug("SampleApplication", "onNativeLoad");

                BaseNativeAd baseAd = nativeAd.getBaseNativeAd();
                // Only a StaticNativeAd is accepted, since the holder's getters read from it. Any
                // other kind releases the holder and reports a load error.
                if (baseAd instanceof StaticNativeAd) {
                    nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                        @Override
                        public void onImpression(View view) {
                            AdLog.debug("MopubNativeImpl", "onImpression");
                            reportImpression();
                        }

                        @Override
                        public void onClick(View view) {
                            AdLog.debug("MopubNativeImpl", "onClick");
                            onClicked();
                        }
                    });
                    // The holder is filled and passed to onLoaded only when loadListener is set.
                    if (loadListener != null) {
                        holder.setNativeAd(nativeAd);
                        holder.setStaticAd((StaticNativeAd)baseAd);
                        onLoaded(holder);
                    }
                } else {
                    holder.release();
                    onLoadError("load success, but not StaticNativeAd");
                }
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                AdLog.error("MopubNativeImpl", "onNativeFail:"+errorCode.toString());
                // Release destroys the MoPubNative stored below before the error is reported.
                holder.release();
                onLoadError(errorCode.toString());
            }
        });

        if (renderer != null) {
            mopubNative.registerAdRenderer(renderer);
        } else {
            // The fallback renderer creates no view and draws nothing. Its supports check limits
            // it to StaticNativeAd, and the cast in renderAdView relies on that check.
            mopubNative.registerAdRenderer(new MoPubAdRenderer() {
                @Override
                public View createAdView(Context context, ViewGroup parent) {
                    return null;
                }

                @Override
                public void renderAdView(View view, BaseNativeAd ad) {
                    StaticNativeAd nativeAd = (StaticNativeAd)ad;
                    renderStaticAd(view, nativeAd);
                }

                public void renderStaticAd(View view, StaticNativeAd nativeAd) {
                }

                @Override
                public boolean supports(BaseNativeAd baseNativeAd) {
                    return baseNativeAd instanceof StaticNativeAd;
                }
            });
        }
        // Stored before the request starts, so release from either callback or from the holder's
        // owner destroys this MoPubNative.
        holder.setMopubNative(mopubNative);
        mopubNative.makeRequest();
        requestAd();
    }
}
