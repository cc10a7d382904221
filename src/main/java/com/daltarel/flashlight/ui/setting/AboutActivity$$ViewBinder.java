/*
 * Connects the about screen's layout to AboutActivity. bind looks up each view by id, stores the
 * two text views in the activity's fields, and routes clicks on the title, ad and privacy views to
 * the matching activity methods. unbind clears the stored fields again.
 */
package com.daltarel.flashlight.ui.setting;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;

public class AboutActivity$$ViewBinder<T extends AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is not in the layout, so the layout has to contain every
    // id bound here. The string names the field and method for that failure message.
    view = finder.findRequiredView(source, R.id.toolbar_title, "field 'mToolbarTitle' and method 'onClickBack'");
    target.mToolbarTitle = finder.castView(view, R.id.toolbar_title, "field 'mToolbarTitle'");
    // The title view is both stored and given a listener, so the same found view is reused for the
    // cast and for the click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.about_version, "field 'mAboutVersion'");
    target.mAboutVersion = finder.castView(view, R.id.about_version, "field 'mAboutVersion'");
    // The ad and privacy views are only clicked, never stored, so they get a listener without a
    // cast.
    view = finder.findRequiredView(source, R.id.about_ad, "method 'onClickAd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickAd();
      }
    });
    view = finder.findRequiredView(source, R.id.about_privacy, "method 'onClickPrivacy'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClickPrivacy();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mToolbarTitle = null;
    target.mAboutVersion = null;
  }
}
