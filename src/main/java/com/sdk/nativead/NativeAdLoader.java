/*
 * Loads one native ad per instance by trying ad sources in the order of the priority entries
 * fetched for the placement, unless a source is forced. Sources are kept in a map keyed by name:
 * the built-in fb and bat sources plus any added by addSources. Source listeners report back
 * through onSdkLoaded and onSdkFailed. A failure moves on to the next entry, while success stores
 * the ad and notifies the app listener. errorLog collects failure text across attempts and is what
 * the app finally receives. Set creatives, forced source and listener before load, which may run
 * only once.
 */
package com.sdk.nativead;

import android.content.Context;

import com.batmobi.Ad;
import com.batmobi.BatAdBuild;
import com.batmobi.BatAdType;
import com.batmobi.BatNativeAd;
import com.batmobi.BatmobiLib;
import com.facebook.ads.NativeAd;
import com.sdk.priority.SdkPriorityLoader;
import com.sdk.priority.PriorityEntry;
import com.sdk.stats.StatsReporter;
import com.sdk.util.Logger;

import java.util.HashMap;
import java.util.List;

public class NativeAdLoader implements AdHolder, NativeAdCallback {

	/**
	 * Application context, package-visible so source listeners can report stats with it.
	 */
	Context context;
	private String placementId;
	private String[] creatives;
	private volatile boolean loadStarted;
	private String forcedSource;
	private List<PriorityEntry> sourceConfigs;
	/**
	 * Index of the next entry advanceSource will take from sourceConfigs.
	 */
	private int sourceIndex;
	/**
	 * Entry of the source being tried or that loaded; null when bat was chosen without a bat
	 * entry, or after the list ran out.
	 */
	private PriorityEntry currentConfig;

	BatNativeAd batAd;
	NativeAd facebookAd;
	NativeAdListener listener;
	private String currentSource = "unknown";
	private Object adObject;
	/**
	 * Failure text appended by source listeners and notifyFailed; never reset, so it accumulates
	 * across every attempt of this loader.
	 */
	StringBuilder errorLog;
	/**
	 * Sources by getName; a later put with the same name replaces the earlier one.
	 */
	private HashMap<String, AdSource> sourceMap = new HashMap<String, AdSource>();
	private Ad batAdData;
	private boolean adReady;

	/**
	 * Throws for a null context and keeps the application context rather than the one passed.
	 */
	public NativeAdLoader(Context context, String placementId) {

        if(context == null) throw new IllegalArgumentException("context can not be null");
        this.errorLog = new StringBuilder();
		this.context = context.getApplicationContext();
		this.placementId = placementId;
		registerSources();
	}

	private void registerSources() {
        FbSource fbSdk = new FbSource();
        BatSource batSdk = new BatSource();
        sourceMap.put(fbSdk.getName(), fbSdk);
        sourceMap.put(batSdk.getName(), batSdk);
	}

	/**
	 * One-shot: a second call throws even after the first failed. Fetches the priority entries
	 * once, then starts the first source.
	 */
	public void load() {
		if (loadStarted)
			throw new IllegalStateException("loadAd cannot be called more than once");
		loadStarted = true;
		Logger.log("NativeAd", "loadAd...");
		sourceConfigs = SdkPriorityLoader.getPriorities(context, placementId);
		loadNextSource();
	}
	
	/**
	 * Takes the entry at sourceIndex, or null past the end, then steps the index; with two
	 * entries, successive calls yield entry 0, entry 1, then null.
	 */
	private void advanceSource() {
		if (sourceConfigs != null && sourceConfigs.size() > sourceIndex) {
			currentConfig = sourceConfigs.get(sourceIndex);
		} else {
			currentConfig = null;
		}
		sourceIndex++;
	}

	/**
	 * Returns the first entry named fb_sdk, or null when there is none or no list.
	 */
	private PriorityEntry findFacebookConfig() {
		if (sourceConfigs != null) {
			for (int i = 0; i < sourceConfigs.size(); i++) {
				PriorityEntry config = sourceConfigs.get(i);
				if (FbSource.FB_SDK.equals(config.getSdkName())) {
					return config;
				}
			}
		}
		return null;
	}

	/**
	 * Same search as findFacebookConfig, for bat_sdk.
	 */
	private PriorityEntry findBatConfig() {
		if (sourceConfigs != null) {
			for (int i = 0; i < sourceConfigs.size(); i++) {
				PriorityEntry config = sourceConfigs.get(i);
				if (BatSource.BAT_SDK.equals(config.getSdkName())) {
					return config;
				}
			}
		}
		return null;
	}

	// Loads the forced source, or walks the configured priorities; falls back to bat when there is no config.
	private void loadNextSource() {
		String specifyLoadFb = FbSource.FB_SDK;
		String specifyLoadBat = BatSource.BAT_SDK;
		// Forced fb uses the first fb entry's third-party pid; without such an entry the load
		// fails at once, with no fallback.
		if (specifyLoadFb.equals(forcedSource)) {
            Logger.log("NativeAd", "specify load:fb");
			currentConfig = findFacebookConfig();
			if (currentConfig != null) {
				sourceMap.get(FbSource.FB_SDK).load(currentConfig.getThirdPartyPid());
			} else {
				notifyFailed("no fb config");
			}
		} else if (!specifyLoadBat.equals(forcedSource) && sourceConfigs != null) {
            // Any forcedSource other than bat, including null or an unknown name, walks the
            // priority list.
            advanceSource();
			if (currentConfig != null) {
				AdSource adSource = sourceMap.get(currentConfig.getSdkName());
				if (adSource != null) {
                    Logger.log("NativeAd", "load source:" + currentConfig.getSdkName());
					adSource.load(currentConfig.getThirdPartyPid());
				} else {
					Logger.log("NativeAd", "source:" + currentConfig.getSdkName()
							+ " not implement，next one");
					// A name with no registered source is skipped by recursing to the next entry;
					// e.g. entries [x, fb_sdk] with no source x load fb.
					loadNextSource();
				}
			} else {
				// List exhausted: the app gets the accumulated errorLog plus " no ads".
				notifyFailed(" no ads");
			}
		} else {
            Logger.log("NativeAd", "specify load:bat or priorities config is null?" + (sourceConfigs == null));
			// Bat loads with the loader's own placementId, not the entry's pid; currentConfig may
			// stay null here, which onSdkLoaded and the stats methods handle.
			currentConfig = findBatConfig();
			sourceMap.get(BatSource.BAT_SDK).load(placementId);
		}
	}

	private void notifyLoaded() {
		if (listener != null)
			listener.onAdLoaded(this);
	}

	private void notifyFailed(String message) {
		if (listener != null) {
            // Without a listener the message is dropped and errorLog is unchanged; e.g. a bat
            // error and then exhaustion yield "bat errorMsg:<code>-<msg> no ads".
            errorLog.append(message);
			listener.onAdFailed(this, errorLog.toString());
		}
	}

	@Override
	public void onSdkLoaded(Object data) {
		// No current entry means the bat fallback path loaded, so the source is recorded as bat.
		if(currentConfig != null) {
			currentSource = currentConfig.getSdkName();
		}else {
			currentSource = BatSource.BAT_SDK;
		}
		if (BatSource.BAT_SDK.equals(currentSource) && data instanceof BatNativeAd) {
			batAd = (BatNativeAd) data;
			// Keeps the first ad of the bat result; the list must hold at least one element or
			// get(0) throws.
			batAdData = batAd.getAds().get(0);
		} else if (FbSource.FB_SDK.equals(currentSource) && data instanceof NativeAd) {
			facebookAd = (NativeAd) data;
		}
		// Exposed through getAdObject even if the data matched neither typed branch.
		adObject = data;
        adReady = true;
		notifyLoaded();
	}

	@Override
	public void onSdkFailed(String message) {
		Logger.log("NativeAd", "onSDKFaied: " + message);
		// A forced source or a missing priority list has no fallback, so the failure is final; the
		// empty string adds nothing to errorLog.
		if(forcedSource != null || sourceConfigs == null) {
			notifyFailed("");
		} else {
			loadNextSource();
		}
	}

	@Override
	public void onImpression() {
		// Stats need an entry for sid and pid; without one, only a log line is written.
		if (currentConfig != null) {
            Logger.log("NativeAd", "onAdImpression:" + currentConfig.getSdkName());
            StatsReporter.reportAdImpression(context, currentConfig.getSid(), placementId, currentConfig.getThirdPartyPid());
        } else {
            Logger.log("NativeAd", "onAdImpression currentPriority is null");
        }
	}

	@Override
	public void onClick() {
		// Same rule as onImpression: no entry means only a log line.
		if (currentConfig != null) {
            Logger.log("NativeAd", "onAdClicked:" + currentConfig.getSdkName());
            StatsReporter.reportAdClick(context, currentConfig.getSid(), placementId, currentConfig.getThirdPartyPid());
        } else {
            Logger.log("NativeAd", "onAdClicked currentPriority is null");
        }
	}

	/**
	 * Read by loadBat, so it must be set before load to affect the bat request.
	 */
	public NativeAdLoader setCreatives(String... params) {
		creatives = params;
		return this;
	}

	/**
	 * Set before load; fb_sdk and bat_sdk pick those sources, and any non-null value ends loading
	 * at the first failure.
	 */
	public NativeAdLoader setForcedSource(String sourceName) {
		this.forcedSource = sourceName;
		return this;
	}

	public NativeAdLoader setListener(NativeAdListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Null arrays and null elements are skipped; a source named fb_sdk or bat_sdk replaces the
	 * built-in one.
	 */
	public NativeAdLoader addSources(AdSource[] adSources) {
		if(adSources != null && adSources.length > 0) {
            for(AdSource adSource : adSources) {
                if(adSource != null)
                sourceMap.put(adSource.getName(), adSource);
            }
        }
		return this;
	}

	/**
	 * Releases the fb ad and cleans the bat ad, then clears the bat reference.
	 */
	public void destroy() {
		if (facebookAd != null)
			facebookAd.destroy();
		if(batAd != null) {
            batAd.clean();
            batAd = null;
        }
    }

	public Object getAdObject(){
		return adObject;
	}

	/**
	 * Requests a single native ad for placementId with the configured creatives; results arrive at
	 * a BatAdListener.
	 */
	private void loadBat() {
		BatAdBuild.Builder builder = new BatAdBuild.Builder(context, placementId, BatAdType.NATIVE.getType(), new BatAdListener(this))
                .setAdsNum(1).setCreatives(creatives);
		Logger.log("NativeAd", "load bat start...");
		BatmobiLib.load(builder.build());
	}

	/**
	 * Each call creates a new fb ad that replaces facebookAd, and records the start time for the
	 * load-latency stat.
	 */
	private void loadFacebook(final String thirdPid) {
        final long startTimeMillis = System.currentTimeMillis();
        facebookAd = new NativeAd(context, thirdPid);
        facebookAd.setAdListener(new FbAdListener(this, startTimeMillis, thirdPid));
        Logger.log("NativeAd", "load fb start...");
        facebookAd.loadAd();
	}

	/**
	 * Inner, non-static class, so load calls this loader's loadFacebook with the priority entry's
	 * pid.
	 */
	private class FbSource implements AdSource {
		public static final String FB_SDK = "fb_sdk";

		@Override
		public void load(String third_pid) {
			loadFacebook(third_pid);
		}

		@Override
		public String getName() {
			return FB_SDK;
		}
	}

	/**
	 * Ignores the pid it is given; loadBat always uses the loader's placementId.
	 */
	private class BatSource implements AdSource {
		public static final String BAT_SDK = "bat_sdk";

		@Override
		public void load(String third_pid) {
			loadBat();
		}

		@Override
		public String getName() {
			return BAT_SDK;
		}
	}
}
