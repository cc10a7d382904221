package com.business.scene.util;

import android.content.Context;

/**
 * Whether an ad was clicked during the current lock, and the learned charging rate.
 */
public class AdSwitchManager {

    private static AdSwitchManager instance;
    /**
     * Held in memory only, so it is false again after the process restarts.
     */
    private boolean adClicked;

    public static synchronized AdSwitchManager getInstance() {
        if (instance == null) {
            instance = new AdSwitchManager();
        }
        return instance;
    }

    public void setAdClicked(boolean clicked) {
        adClicked = clicked;
    }

    public boolean isAdClicked() {
        return adClicked;
    }

    /**
     * Persisted in Prefs and 0 until set; ChargePercentView turns 0 into a time left of zero.
     */
    public float getMinutesPerPercent(Context context) {
        return Prefs.get(context, "minutes_per_percent", 0f);
    }

    public void setMinutesPerPercent(Context context, float minutes) {
        Prefs.put(context, "minutes_per_percent", minutes);
    }
}
