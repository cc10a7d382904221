/*
 * Holds the settings for one ad placement as plain mutable fields, each with a getter and setter
 * and no logic between them. Identifiers and the BatAdConfig start as null, integer limits and
 * timings start at zero, every on/off flag starts true, the scene version starts at 1, and display
 * texts start as empty strings. A fresh instance therefore reads as fully enabled with no limits
 * set. Setters store whatever they receive without checks, so callers must validate ranges and
 * nulls.
 */
package com.business.scene.bean;

import com.batmobi.BatAdConfig;

public class AdConfig {

    /**
     * There is no default here: appId, slotId and unitId stay null until their setters run, unlike
     * the text fields further down, which start empty.
     */
    private String appId;
    private String slotId;
    private String unitId;
    /**
     * Holds the ad SDK's own config object; getAdConfig returns null until setAdConfig is called,
     * so readers must handle that case.
     */
    private BatAdConfig adConfig = null;

    /**
     * All numeric settings default to zero and accept any int, including negatives, because the
     * setters do not clamp.
     */
    private int priority = 0;
    private int delay = 0;
    private int maxShows = 0;
    private int firstShow = 0;
    private int adInterval = 0;
    private int preloadCount = 0;
    private int iconInterval = 0;

    /**
     * Every flag defaults to true, so a feature is off only after its setter is called with false.
     */
    private boolean adEnabled = true;
    private boolean usbEnabled = true;
    private boolean preloadEnabled = true;
    private boolean lockEnabled = true;
    private boolean cacheEnabled = true;
    private boolean iconEnabled = true;
    private boolean reportEnabled = true;

    /**
     * Starts at 1, not at zero like the other integers above.
     */
    private int sceneVersion = 1;
    private boolean clickEnabled = true;

    /**
     * Text fields default to the empty string rather than null, so callers can use them before
     * configuration; passing null to a setter replaces that default with null.
     */
    private String title = "";
    private String subtitle = "";
    private String actionText = "";
    private String tag = "";
    private String iconUrl = "";
    private String clickUrl = "";
    private String footer = "";

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public BatAdConfig getAdConfig() {
        return adConfig;
    }

    public void setAdConfig(BatAdConfig adConfig) {
        this.adConfig = adConfig;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getMaxShows() {
        return maxShows;
    }

    public void setMaxShows(int maxShows) {
        this.maxShows = maxShows;
    }

    public int getFirstShow() {
        return firstShow;
    }

    public void setFirstShow(int firstShow) {
        this.firstShow = firstShow;
    }

    public int getAdInterval() {
        return adInterval;
    }

    public void setAdInterval(int adInterval) {
        this.adInterval = adInterval;
    }

    public int getPreloadCount() {
        return preloadCount;
    }

    public void setPreloadCount(int preloadCount) {
        this.preloadCount = preloadCount;
    }

    public int getIconInterval() {
        return iconInterval;
    }

    public void setIconInterval(int iconInterval) {
        this.iconInterval = iconInterval;
    }

    /**
     * Returns the stored flag as is; nothing links it to the other flags, so turning ads off here
     * does not turn preload or cache off.
     */
    public boolean isAdEnabled() {
        return adEnabled;
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    public boolean isUsbEnabled() {
        return usbEnabled;
    }

    public void setUsbEnabled(boolean usbEnabled) {
        this.usbEnabled = usbEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public boolean isLockEnabled() {
        return lockEnabled;
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isIconEnabled() {
        return iconEnabled;
    }

    public void setIconEnabled(boolean iconEnabled) {
        this.iconEnabled = iconEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean reportEnabled) {
        this.reportEnabled = reportEnabled;
    }

    public int getSceneVersion() {
        return sceneVersion;
    }

    public void setSceneVersion(int sceneVersion) {
        this.sceneVersion = sceneVersion;
    }

    public boolean isClickEnabled() {
        return clickEnabled;
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }
}
