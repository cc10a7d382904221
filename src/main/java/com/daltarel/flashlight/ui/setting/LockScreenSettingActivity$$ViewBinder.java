/*
 * Connects the lock-screen settings layout to its activity. bind looks up three required views by
 * id, stores two of them in the activity's fields and routes clicks on all three to activity
 * methods through ButterKnife's debouncing listener. unbind clears the two stored fields.
 */
package com.daltarel.flashlight.ui.setting;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.widget.SettingItem;

public class LockScreenSettingActivity$$ViewBinder<T extends com.daltarel.flashlight.ui.setting.LockScreenSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used only in the error raised when this id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.setting_toolbar, "field 'mToolbar' and method 'onToolbarClick'");
    target.mToolbar = finder.castView(view, R.id.setting_toolbar, "field 'mToolbar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onToolbarClick();
      }
    });
    view = finder.findRequiredView(source, R.id.setting_open_screen_lock, "field 'mSettingScreenLock' and method 'onClickScreenLock'");
    target.mSettingScreenLock = finder.castView(view, R.id.setting_open_screen_lock, "field 'mSettingScreenLock'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickScreenLock();
      }
    });
    // This view is only wired to a click handler and kept in no field, so unbind has nothing to
    // clear for it.
    view = finder.findRequiredView(source, R.id.setting_close_sys_locker, "method 'onCloseSysLocker'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onCloseSysLocker();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mToolbar = null;
    target.mSettingScreenLock = null;
  }
}
