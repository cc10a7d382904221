/*
 * AnimView that plays a WaveBubbleScene at 60 frames per second. setAnimating maps to startAnim or
 * stopAnim, and startAnim only proceeds while PowerManager reports the screen on.
 */
package com.business.scene.widget;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;

public class WaveBubbleAnimView extends AnimView {

  private WaveBubbleScene waveScene = null;

  public WaveBubbleAnimView(Context context) {
    super(context);
    init();
  }

  public WaveBubbleAnimView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  public WaveBubbleAnimView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    waveScene = new WaveBubbleScene(getContext());
    setAnimScene(waveScene);
    setFPS(60);
  }

  public void setAnimating(boolean animating) {
    if (animating) {
      startAnim();
    } else {
      stopAnim();
    }
  }/**
   * 判断屏幕是否点亮了
   */
  private boolean isScreenOn(Context context) {
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    return pm.isScreenOn();
  }

  @Override
  public void startAnim() {
    // When the screen is off, the request is dropped rather than deferred, so a later startAnim
    // call is needed once the screen turns on.
    if(isScreenOn(getContext())) {
      super.startAnim();
    }

  }
}
