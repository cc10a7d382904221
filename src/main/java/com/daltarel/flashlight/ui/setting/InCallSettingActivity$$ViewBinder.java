/*
 * Connects the in-call setting layout to InCallSettingActivity. bind stores the LED mode item, the
 * check control and the title in the activity's fields, and sends clicks on them to
 * onLedModeClicked, onCheckBoxClicked and onToolbarClick respectively. unbind clears the three
 * fields.
 */
package com.daltarel.flashlight.ui.setting;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;

public class InCallSettingActivity$$ViewBinder<T extends InCallSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each of the three views is both stored and clicked, so one findRequiredView result serves
    // both the cast and the listener.
    view = finder.findRequiredView(source, R.id.incall_screen_led_mode, "field 'mLedMode' and method 'onLedModeClicked'");
    target.mLedMode = finder.castView(view, R.id.incall_screen_led_mode, "field 'mLedMode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onLedModeClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_check, "field 'mCheckBox' and method 'onCheckBoxClicked'");
    target.mCheckBox = finder.castView(view, R.id.setting_check, "field 'mCheckBox'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onCheckBoxClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mTitle' and method 'onToolbarClick'");
    target.mTitle = finder.castView(view, R.id.toolbar_title, "field 'mTitle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onToolbarClick();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners remain on the views.
   */
  @Override public void unbind(T target) {
    target.mLedMode = null;
    target.mCheckBox = null;
    target.mTitle = null;
  }
}
