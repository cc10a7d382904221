/*
 * Wires ScreenLedModeSelectView to its layout. bind finds both preview views by id, stores them in
 * the target's fields and routes clicks on neno to onMode2Selected and clicks on rainbow to
 * onMode1Selected, and unbind nulls those fields again.
 */
package com.daltarel.flashlight.ui.incall;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;

public class ScreenLedModeSelectView$$ViewBinder<T extends ScreenLedModeSelectView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and this string names the
    // field and method in that failure's message.
    view = finder.findRequiredView(source, R.id.incall_preview_led_mode_neno, "field 'mIncallPreviewLedModeNeno' and method 'onMode2Selected'");
    target.mIncallPreviewLedModeNeno = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMode2Selected();
      }
    });
    view = finder.findRequiredView(source, R.id.incall_preview_led_rainbow, "field 'mIncallPreviewLedModeRainbow' and method 'onMode1Selected'");
    target.mIncallPreviewLedModeRainbow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMode1Selected();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mIncallPreviewLedModeNeno = null;
    target.mIncallPreviewLedModeRainbow = null;
  }
}
