package com.business.scene.scenes;

/**
 * The host's reporting of the lock ads, set through SceneController.setScene. The scene is
 * "charge_lock" or "screen_lock" and the source a network name such as "fb".
 */
public interface StatsReporter {

    /** An ad request started. */
    void reportEvent(String scene, String extra);

    /** The request failed with the given error. */
    void reportEventWithExtra(String scene, String source, String error);

    /** An ad arrived. */
    void reportLoad(String scene, String source);

    /** The ad was shown. */
    void reportShow(String scene, String source);

    /** The ad was clicked. */
    void reportClick(String scene, String source);
}
