/*
 * Holds one loaded ad object together with its load time and clicked and shown flags, and tells
 * from the stored load time whether the ad is too old to use.
 */
package com.business.scene.scenes.lock.ad;

public class AdCacheEntry {
  private Object ad;
  private long loadTime;
  private boolean clicked;
  private boolean shown;

  public Object getAd() {
    return ad;
  }

  public void setAd(Object ad) {
    this.ad = ad;
  }

  public void setLoadTime(long loadTime) {
    this.loadTime = loadTime;
  }

  public boolean isClicked() {
    return clicked;
  }

  public void setClicked(boolean clicked) {
    this.clicked = clicked;
  }

  public void setShown(boolean shown) {
    this.shown = shown;
  }

  public boolean isShown() {
    return shown;
  }

  /**
   * 判断广告是否过期
   */
  public boolean isExpired() {
    // 55 minutes in milliseconds is 3,300,000. A loadTime that was never set stays 0, so such an
    // entry always reads as expired.
    return (System.currentTimeMillis() - loadTime) > 55 * 60 * 1000;
  }

  public void clearAd() {
    ad = null;
  }
}
