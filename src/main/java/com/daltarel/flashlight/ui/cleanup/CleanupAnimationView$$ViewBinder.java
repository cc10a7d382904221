/*
 * Copies the layout's child views into the rocket animation view's fields and clears them again.
 * bind looks each id up in the given source, casts it to the field's type and assigns it; the
 * quoted field name labels the failure when a required view is missing. unbind sets the same nine
 * fields back to null, so the target must not touch them until it is bound again.
 */
package com.daltarel.flashlight.ui.cleanup;

import butterknife.ButterKnife;

import com.daltarel.flashlight.R;

public class CleanupAnimationView$$ViewBinder<T extends CleanupAnimationView> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object whose view hierarchy is searched; CleanupAnimationView passes itself as
   * both target and source through ButterKnife.bind(this).
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    target.mRocket = finder.castView(finder.findRequiredView(source, R.id.clean_rocket, "field 'mRocket'"), R.id.clean_rocket, "field 'mRocket'");
    target.mFire = finder.castView(finder.findRequiredView(source, R.id.clean_fire, "field 'mFire'"), R.id.clean_fire, "field 'mFire'");
    target.mLeftStar = finder.castView(finder.findRequiredView(source, R.id.clean_left_star, "field 'mLeftStar'"), R.id.clean_left_star, "field 'mLeftStar'");
    target.mMidStar = finder.castView(finder.findRequiredView(source, R.id.clean_mid_star, "field 'mMidStar'"), R.id.clean_mid_star, "field 'mMidStar'");
    target.mRightStar = finder.castView(finder.findRequiredView(source, R.id.clean_right_star, "field 'mRightStar'"), R.id.clean_right_star, "field 'mRightStar'");
    target.mFirstMoon = finder.castView(finder.findRequiredView(source, R.id.clean_first_moon, "field 'mFirstMoon'"), R.id.clean_first_moon, "field 'mFirstMoon'");
    target.mSecondMoon = finder.castView(finder.findRequiredView(source, R.id.clean_second_moon, "field 'mSecondMoon'"), R.id.clean_second_moon, "field 'mSecondMoon'");
    target.mThirdMoon = finder.castView(finder.findRequiredView(source, R.id.clean_third_moon, "field 'mThirdMoon'"), R.id.clean_third_moon, "field 'mThirdMoon'");
    target.mForthMoon = finder.castView(finder.findRequiredView(source, R.id.clean_forth_moon, "field 'mForthMoon'"), R.id.clean_forth_moon, "field 'mForthMoon'");
  }

  @Override public void unbind(T target) {
    target.mRocket = null;
    target.mFire = null;
    target.mLeftStar = null;
    target.mMidStar = null;
    target.mRightStar = null;
    target.mFirstMoon = null;
    target.mSecondMoon = null;
    target.mThirdMoon = null;
    target.mForthMoon = null;
  }
}
