/*
 * Singleton that loads and shows the wifi native ad under a frequency cap. setPlacementName must
 * run first, because it sets the placement id and creates the shared FrequencyCap. loadAd reads
 * the strategy service config for the wifi ad unit, which can override the id, enabled flag, gap,
 * daily count and touch type. It builds the request builder once with a listener that records
 * fills, clicks, impressions and failures, and requests an ad only when the cap allows and nothing
 * is cached or loading. showAd launches WifiScanAdActivity with a loaded ad and drops the builder,
 * so the next loadAd builds a new one.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.app.AlarmManager;
import android.content.Context;
import android.text.TextUtils;

import com.business.tools.ad.provider.AdRequestListener;
import com.sdk.nativead.AdHolder;
import com.daltarel.commercialize.ad.AdDisplay;
import com.daltarel.commercialize.ad.AdManager;
import com.daltarel.commercialize.batmobi.AdSourceNames;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.FrequencyCap;
import com.daltarel.commercialize.batmobi.strategy.StrategyManager;
import com.daltarel.commercialize.batmobi.strategy.config.AdServiceConfig;
import com.daltarel.commercialize.batmobi.strategy.config.ServiceConfig;
import com.daltarel.statistics.StatisticsReporter;

public class WifiScanAdManager {

    private static final String   TAG = WifiScanAdManager.class.getSimpleName();
    private static       String   placementName;
    private static       String   placementId;
    private static       FrequencyCap adConfig;
    private static WifiScanAdManager             instance;
    private        AdManager.AdRequestBuilder nativeAd;
    private String       adRequestId;
    /**
     * Touch type passed to the ad launcher; it stays 1 until an AdConfigItem supplies another
     * value.
     */
    private int          adType = 1;
    /**
     * Keeps the last configured value between calls. Once a config disables ads, loadAd returns
     * early until a later config item enables them again.
     */
    private boolean      adEnabled = true;

    private WifiScanAdManager() {
    }

    public static synchronized WifiScanAdManager getInstance() {
        if (instance == null) {
            instance = new WifiScanAdManager();
        }
        return instance;
    }

    public void setPlacementName(String name) {
        placementName = name;
        placementId = name;
        adConfig = FrequencyCap.create(BatmobiSdk.getFirstLaunchTime(), true);
    }

    public void loadAd(final Context context) {
        String id = WifiScanAdManager.placementId;
        // Created by setPlacementName; this reference must be non-null by the time canShow() is
        // reached.
        final FrequencyCap frequencyCap = adConfig;
        final ServiceConfig service = StrategyManager.getInstance().getService(BatmobiSdk.getConfig().getWifiAdUnitId());
        if (service != null) {
            ServiceConfig.ConfigItem conf = service.getFirstConfig();
            // Defaults used when the config item is not an AdConfigItem: 1000*60*60 = 3,600,000 ms
            // (one hour) between shows and at most 3 per day.
            long intervalMillis = 1000 * 60 * 60;
            int maxCount = 3;
            if (conf instanceof AdServiceConfig.AdConfigItem) {
                AdServiceConfig.AdConfigItem ci = (AdServiceConfig.AdConfigItem) conf;
                // getAdIdOr falls back to the current placement id. A different id is stored in
                // the static field, so later calls start from it.
                id = ci.getAdIdOr(WifiScanAdManager.placementId);
                if (!TextUtils.equals(WifiScanAdManager.placementId, id)) {
                    WifiScanAdManager.placementId = id;
                }
                this.adEnabled = ci.isEnabled();
                intervalMillis = ci.getIntervalMillis();
                this.adType = ci.getTouchType();
                maxCount = ci.getMaxCount();
            }
            // The cap is only reconfigured when a service config exists; otherwise it keeps the
            // settings from FrequencyCap.create.
            frequencyCap.setMinGapMs(intervalMillis);
            frequencyCap.setPeriodLimit(maxCount, AlarmManager.INTERVAL_DAY);
            frequencyCap.setRequiresUnlock(false);
        }
        if (!this.adEnabled) {
            return;
        }
        Context app = context.getApplicationContext();
        // A null or empty id stops here, before any builder is created or any request is made.
        if (TextUtils.isEmpty(id)) {
            return;
        }

        // The builder and its listener are created once and reused until showAd clears the
        // builder. The listener keeps the cap reference taken by this call.
        if (nativeAd == null) {
            nativeAd = AdManager.getInstance().builder();
            nativeAd.loadAll(app, 360, 320);
            nativeAd.setUnitId(BatmobiSdk.getConfig().getWifiAdUnitId());
            nativeAd.setListener(new AdRequestListener(){

                @Override public void onRequest(AdHolder ad) {

                }

                @Override public void onClose(AdHolder ad) {

                }

                @Override public void onAdLoaded(AdHolder ad) {
                    // A fill, not the later impression, is what counts against the cap.
                    frequencyCap.recordShow();
                    int type = AdManager.getInstance().getAdType(adRequestId);
                    StatisticsReporter.reportAd("wifi", "fill", BatmobiSdk.getUtmSource(), AdSourceNames.getSourceName(type));
                }

                @Override public void onAdClicked(AdHolder ad) {
                    int type = AdManager.getInstance().getAdType(adRequestId);
                    StatisticsReporter.reportAd("wifi", "click", BatmobiSdk.getUtmSource(), AdSourceNames.getSourceName(type));
                }

                @Override public void onAdImpression(AdHolder ad) {
                    int type = AdManager.getInstance().getAdType(adRequestId);
                    StrategyManager.getInstance().reportService(BatmobiSdk.getConfig().getWifiAdUnitId());
                    StatisticsReporter.reportAd("wifi", "show", BatmobiSdk.getUtmSource(), AdSourceNames.getSourceName(type));
                }

                @Override public void onAdFailed(AdHolder ad, String error) {
                    // A failed load calls recordCheck rather than recordShow.
                    frequencyCap.recordCheck();
                }
            });
        }

        if (!frequencyCap.canShow()) {
            return;
        }

        // skip while an ad is already cached or still loading
        if (AdManager.getInstance().isLoaded(nativeAd.getCacheKey()) || nativeAd.getState() == 1) {
            return;
        }

        // For this request, the placement id replaces the unit id set when the builder was
        // created.
        nativeAd.setUnitId(id);
        // The returned key is what isAdReady, showAd and the listener's type lookups use.
        adRequestId = AdManager.getInstance().loadAd(app, nativeAd);

        StatisticsReporter.reportAd("wifi", "request", BatmobiSdk.getUtmSource(), null);

    }

    public boolean isAdReady(Context context) {
        // True only while the ad from the most recent loadAd request is cached.
        return AdManager.getInstance().isLoaded(adRequestId);
    }

    public void showAd(Context activity) {
        // Without a loaded ad, nothing happens and the builder is kept.
        if (AdManager.getInstance().isLoaded(adRequestId)) {
            Object ad = AdManager.getInstance().getAd(adRequestId);
            new AdDisplay.AdLauncher(activity, WifiScanAdActivity.class)
                    .setAdOwner(true)
                    .setKey(adRequestId)
                    .setTouchType(adType)
                    .launch(ad);
            // Clearing the builder makes the next loadAd create a new one with a fresh listener.
            nativeAd = null;
        }
    }
}
