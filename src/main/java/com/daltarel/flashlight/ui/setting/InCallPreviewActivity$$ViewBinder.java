/*
 * Connects the in-call preview layout to InCallPreviewActivity. bind looks up ten views by id and
 * stores each one in the matching activity field, and unbind sets all ten fields back to null. No
 * click listeners are attached here; the activity takes touches through its own gesture detector.
 * Every lookup is required, so a layout that lacks any of these ids fails at bind time.
 */
package com.daltarel.flashlight.ui.setting;

import android.view.View;

import butterknife.ButterKnife;

import com.daltarel.flashlight.R;

public class InCallPreviewActivity$$ViewBinder<T extends InCallPreviewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.incall_tv_name, "field 'mTextName'");
    // castView casts the found view to the field's declared type, so a view of the wrong class
    // under this id fails here rather than on first use.
    target.mTextName = finder.castView(view, R.id.incall_tv_name, "field 'mTextName'");
    view = finder.findRequiredView(source, R.id.incall_tv_num, "field 'mTextNumber'");
    target.mTextNumber = finder.castView(view, R.id.incall_tv_num, "field 'mTextNumber'");
    view = finder.findRequiredView(source, R.id.incall_preview_rainbow, "field 'mInCallRainbowView'");
    target.mInCallRainbowView = finder.castView(view, R.id.incall_preview_rainbow, "field 'mInCallRainbowView'");
    view = finder.findRequiredView(source, R.id.incall_preview_led, "field 'mIncallPreviewLed'");
    target.mIncallPreviewLed = finder.castView(view, R.id.incall_preview_led, "field 'mIncallPreviewLed'");
    view = finder.findRequiredView(source, R.id.in_call_btn_answer, "field 'mInCallAnswer'");
    target.mInCallAnswer = finder.castView(view, R.id.in_call_btn_answer, "field 'mInCallAnswer'");
    view = finder.findRequiredView(source, R.id.head_bg, "field 'mHeadBg'");
    target.mHeadBg = finder.castView(view, R.id.head_bg, "field 'mHeadBg'");
    view = finder.findRequiredView(source, R.id.flash_bg, "field 'mFlashBg'");
    // mFlashBg and mContent are plain View fields, so the found view is assigned without a cast.
    target.mFlashBg = view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = view;
    view = finder.findRequiredView(source, R.id.incall_icon, "field 'mInCallIcon'");
    target.mInCallIcon = finder.castView(view, R.id.incall_icon, "field 'mInCallIcon'");
    view = finder.findRequiredView(source, R.id.incall_preview_selected, "field 'mScreenLedModeSelectView'");
    target.mScreenLedModeSelectView = finder.castView(view, R.id.incall_preview_selected, "field 'mScreenLedModeSelectView'");
  }

  /**
   * After this runs, the activity's view fields are null, and any code still touching them, such
   * as a late animator callback, must check for null.
   */
  @Override public void unbind(T target) {
    target.mTextName = null;
    target.mTextNumber = null;
    target.mInCallRainbowView = null;
    target.mIncallPreviewLed = null;
    target.mInCallAnswer = null;
    target.mHeadBg = null;
    target.mFlashBg = null;
    target.mContent = null;
    target.mInCallIcon = null;
    target.mScreenLedModeSelectView = null;
  }
}
