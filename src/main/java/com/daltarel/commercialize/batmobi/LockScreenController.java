package com.daltarel.commercialize.batmobi;

import android.content.Context;
import android.text.TextUtils;

import com.daltarel.commercialize.ad.AdDisplay;
import com.daltarel.commercialize.ad.AdManager;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;
import com.sdk.nativead.AdHolder;
import com.sdk.nativead.NativeAdListener;

/**
 * The unlock ad: while the screen is locked an ad of the default placement is loaded and the
 * show waits as the pending action; unlocking shows it in InterstitialActivity.
 */
public class LockScreenController {
    private static LockScreenController instance;
    private AdManager.AdRequestBuilder request;
    private String adKey;
    private Context appContext;
    private boolean locked;
    private boolean pending;

    public static LockScreenController getInstance() {
        if (instance == null) {
            instance = new LockScreenController();
        }
        return instance;
    }

    private LockScreenController() {
    }

    /**
     * Drops a waiting show; the loaded ad stays under adKey for the next lock.
     */
    public void resetPending() {
        pending = false;
    }

    /** Shows the ad that waited for the unlock, unless the in-call overlay is up. */
    public void resumePendingAction() {
        // During a call the pending show is kept, so a later call here after the overlay goes
        // still shows it.
        if (pending && !AppExitScheduler.isRunning()) {
            pending = false;
            showAd();
        }
    }

    /**
     * screenStatus: 0 unknown, 1 locked, 2 unlocked. While locked a loaded ad waits for the unlock,
     * and with preload a new one is requested when none is loaded or loading; unlocked shows it.
     * Called on the main thread, as are the ad callbacks.
     */
    public void loadUnlockAd(Context context, int screenStatus, boolean preload) {
        if (context == null || screenStatus == 0 || !BatmobiSdk.isUnlockEnabled()) {
            return;
        }
        appContext = context.getApplicationContext();
        locked = screenStatus == 1;
        // Unlocking always clears pending. During a call the loaded ad is kept for the next unlock
        // rather than shown.
        if (!locked) {
            pending = false;
            if (!AppExitScheduler.isRunning()) {
                showAd();
            }
            return;
        }
        // An ad already loaded only waits for the unlock; no new request is made.
        if (AdManager.getInstance().isLoaded(adKey)) {
            pending = true;
            return;
        }
        String placementId = BatmobiSdk.getConfig().getDefaultAdId();
        // Nothing is requested without preload or a default placement, or while the previous
        // request is still in state 1.
        if (!preload || TextUtils.isEmpty(placementId) || (request != null && request.getState() == 1)) {
            return;
        }
        request = AdManager.getInstance().builder();
        request.loadAll(appContext, 300, 320);
        request.setUnitId(placementId);
        request.setListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(AdHolder holder) {
                // An ad that loads after the unlock stays unshown until the next lock marks it
                // pending.
                if (locked) {
                    pending = true;
                }
            }

            @Override
            public void onAdFailed(AdHolder holder, String message) {
            }

            @Override
            public void onAdClicked(AdHolder holder) {
            }

            @Override
            public void onAdImpression(AdHolder holder) {
            }
        });
        // adKey changes only here and in showAd, so one loaded ad at a time is tracked.
        adKey = AdManager.getInstance().loadAd(appContext, request);
    }

    private void showAd() {
        String key = adKey;
        if (appContext == null || !AdManager.getInstance().isLoaded(key)) {
            return;
        }
        // Cleared before the launch, so the same ad is never shown twice and the next lock
        // requests a new one.
        adKey = null;
        new AdDisplay.AdLauncher(appContext, InterstitialActivity.class)
                .setAdOwner(true)
                .setKey(key)
                .launch(AdManager.getInstance().getAd(key));
    }
}
