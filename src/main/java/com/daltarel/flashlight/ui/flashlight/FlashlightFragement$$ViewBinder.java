/*
 * Binds the fragment's views and click handlers for one root view. bind looks up each required
 * view through the ButterKnife Finder, casts it into the matching field on the target, and
 * attaches click listeners that call the target's onClickAdStarBtn and onClickSettingBtn. unbind
 * drops the six field references once the view hierarchy is gone.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.ui.ad.StarAdIcon;

public class FlashlightFragement$$ViewBinder<T extends com.daltarel.flashlight.ui.flashlight.FlashlightFragement> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field in
    // ButterKnife's error message.
    view = finder.findRequiredView(source, R.id.main_btn_flash_open, "field 'mMainBtnFlashOpen'");
    target.mMainBtnFlashOpen = finder.castView(view, R.id.main_btn_flash_open, "field 'mMainBtnFlashOpen'");
    view = finder.findRequiredView(source, R.id.flash_indicator, "field 'mFlashIndicator'");
    target.mFlashIndicator = finder.castView(view, R.id.flash_indicator, "field 'mFlashIndicator'");
    view = finder.findRequiredView(source, R.id.flash_mask, "field 'mFlashMask'");
    target.mFlashMask = finder.castView(view, R.id.flash_mask, "field 'mFlashMask'");
    view = finder.findRequiredView(source, R.id.flash_slideview, "field 'mSlideView'");
    target.mSlideView = finder.castView(view, R.id.flash_slideview, "field 'mSlideView'");
    // This one view serves as both a field and a click target, so a single lookup feeds both, and
    // the description names both.
    view = finder.findRequiredView(source, R.id.ad_star, "field 'mStarAdIcon' and method 'onClickAdStarBtn'");
    target.mStarAdIcon = finder.castView(view, R.id.ad_star, "field 'mStarAdIcon'");
    // DebouncingOnClickListener ignores repeated clicks that arrive before it re-enables itself,
    // so a double tap opens the gift box ad only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdStarBtn();
      }
    });
    view = finder.findRequiredView(source, R.id.red_dot, "field 'mRedDot'");
    // The red dot is used as a plain View, so no cast is needed.
    target.mRedDot = view;
    // The settings button has only a click binding and no field, so unbind has nothing to clear
    // for it.
    view = finder.findRequiredView(source, R.id.setting_btn, "method 'onClickSettingBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSettingBtn();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // After this, the fragment's bound fields are null, which is why its posted runnables check
    // the fields before using them.
    target.mMainBtnFlashOpen = null;
    target.mFlashIndicator = null;
    target.mFlashMask = null;
    target.mSlideView = null;
    target.mStarAdIcon = null;
    target.mRedDot = null;
  }
}
