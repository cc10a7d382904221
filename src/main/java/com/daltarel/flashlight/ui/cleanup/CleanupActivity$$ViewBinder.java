/*
 * Binds CleanupActivity's animation view and background image from their layout ids onto its
 * fields; findRequiredView fails with the quoted field name when an id is absent from the layout.
 */
package com.daltarel.flashlight.ui.cleanup;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.daltarel.flashlight.R;

public class CleanupActivity$$ViewBinder<T extends com.daltarel.flashlight.ui.cleanup.CleanupActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cleanup_animation_view, "field 'mCleanupAnimationView'");
    target.mCleanupAnimationView = finder.castView(view, R.id.cleanup_animation_view, "field 'mCleanupAnimationView'");
    view = finder.findRequiredView(source, R.id.clean_bg, "field 'mBackground'");
    target.mBackground = finder.castView(view, R.id.clean_bg, "field 'mBackground'");
  }

  @Override
  public void unbind(T target) {
    // Nulling both fields drops the activity's references to the views.
    target.mCleanupAnimationView = null;
    target.mBackground = null;
  }
}
