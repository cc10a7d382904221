/*
 * Settings screen that turns the app's own screen-lock feature on or off and helps the user remove
 * the system lock. Enabling takes effect at once, while disabling first asks for confirmation.
 * Either way, the switch, the stored preference and two BatmobiSdk scene switches end with the
 * same value. onCloseSysLocker sets awaitingKeyguardSetup before opening the system password
 * screen, so the next onResume, which re-reads whether the device is secured, can show a success
 * dialog once the lock is gone.
 */
package com.daltarel.flashlight.ui.setting;

import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.app.BaseActivity;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.utils.KeyguardUtils;
import com.daltarel.flashlight.utils.StatusBarTintUtils;
import com.daltarel.flashlight.utils.ToastUtils;
import com.daltarel.flashlight.widget.SettingItem;
import com.daltarel.flashlight.widget.dialog.CommonDialog;

public class LockScreenSettingActivity extends BaseActivity {

    @Bind(R.id.setting_toolbar)
    Toolbar mToolbar;
    @Bind(R.id.setting_open_screen_lock)
    SettingItem mSettingScreenLock;

    /**
     * Created on the first disabling click and reused; its message and both button listeners are
     * set again on every show.
     */
    private CommonDialog lockScreenDialog;
    /**
     * Built once on first need and reused, since none of its settings change.
     */
    private CommonDialog disableKeyguardDialog;
    private KeyguardManager keyguardManager;
    /**
     * Whether the device has a lock set, refreshed in every onResume; onCloseSysLocker reads it to
     * choose between opening system settings and showing a toast.
     */
    private boolean deviceSecure;
    /**
     * True only between a successful launch of the system password screen and the next onResume,
     * which clears it after checking.
     */
    private boolean awaitingKeyguardSetup;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LockScreenSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_setting);

        ButterKnife.bind(this);

        applyStatusBarColor();

        // Must be set here, because onResume reads it on API 23 and later.
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    }

    private void applyStatusBarColor() {
        StatusBarTintUtils.setStatusBarColor(this, getResources().getColor(R.color.setting_statusbar_color));
    }

    @Override
    public void onResume() {
        super.onResume();
        mSettingScreenLock.setCheck(ProfileSettings.getInstance().isFlashScreenLocker());
        // KeyguardManager.isDeviceSecure exists only from API 23, so older devices use the
        // KeyguardUtils helper instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            deviceSecure = keyguardManager.isDeviceSecure();
        } else {
            deviceSecure = KeyguardUtils.isDeviceLocked(this);
        }
        // The system lock was removed in the settings screen opened from onCloseSysLocker
        if (!deviceSecure && awaitingKeyguardSetup) {
            showDisableKeyguardDialog();
        }
        // Cleared unconditionally, so a later resume, for example after simply switching apps,
        // cannot show the dialog again.
        awaitingKeyguardSetup = false;
    }

    private void showDisableKeyguardDialog() {
        if (disableKeyguardDialog == null) {
            disableKeyguardDialog = new CommonDialog(this);
            disableKeyguardDialog.setMessage(getString(R.string.disable_sys_keyguard_suc));
            disableKeyguardDialog.setMessageTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_16sp));
            disableKeyguardDialog.setRightButtonVisible(false);
            disableKeyguardDialog.setLeftButton(getString(R.string.dialog_screen_lock_yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            disableKeyguardDialog.dismiss();
                        }
                    });
        }

        disableKeyguardDialog.show();
    }

    @OnClick(R.id.setting_open_screen_lock)
    void onClickScreenLock() {

        // The new state is the opposite of the current one: a checked switch means this click
        // disables the feature.
        boolean enable = mSettingScreenLock.isChecked() ? false : true;
        // Recorded before any change takes effect, so it stays set even if the user cancels the
        // confirmation dialog.
        ProfileSettings.getInstance().setScreenLockerModifiedByUser(true);
        if (!enable) {
            if (lockScreenDialog == null) {
                lockScreenDialog = new CommonDialog(this);
            }
            lockScreenDialog.setMessage(getString(R.string.dialog_screen_lock_desc));
            lockScreenDialog.setMessageTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_16sp));
            lockScreenDialog.setLeftButton(getString(R.string.dialog_screen_lock_no),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lockScreenDialog.dismiss();
                        }
                    });
            // A final copy lets the anonymous listener use the value; on this path it is always
            // false.
            final boolean enableCopy = enable;
            lockScreenDialog.setRightButton(getString(R.string.dialog_screen_lock_yes),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            lockScreenDialog.dismiss();
                            // Runs 200 ms after dismissal on the main thread, by which time the
                            // activity may have been destroyed and unbound, which nulls the switch
                            // field.
                            AppApplication.postMainDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The switch (while still bound), the stored preference and both
                                    // BatmobiSdk scene switches are always set to the same value.
                                    if (mSettingScreenLock != null) {
                                        mSettingScreenLock.setCheck(enableCopy);
                                    }
                                    ProfileSettings.getInstance().setFlashScreenLocker(enableCopy);
                                    BatmobiSdk.setChargeLockSceneSwitch(enableCopy);
                                    BatmobiSdk.setScreenLockSceneSwitch(enableCopy);
                                }
                            }, 200L);
                        }
                    });
            lockScreenDialog.show();

        } else {
            // Same four updates as a confirmed disable, applied immediately because enabling needs
            // no confirmation.
            mSettingScreenLock.setCheck(enable);
            ProfileSettings.getInstance().setFlashScreenLocker(enable);
            BatmobiSdk.setChargeLockSceneSwitch(enable);
            BatmobiSdk.setScreenLockSceneSwitch(enable);
        }
    }


    @OnClick(R.id.setting_toolbar)
    void onToolbarClick() {
        finish();
    }

    @OnClick(R.id.setting_close_sys_locker)
    void onCloseSysLocker() {
        // With no lock set there is nothing to remove, so only a toast with the success text is
        // shown.
        if (deviceSecure) {
            try {
                final Intent intent = new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD);
                startActivity(intent);
                // Set only after startActivity returns, so a failed launch leaves the flag false
                // and the next onResume shows no dialog.
                awaitingKeyguardSetup = true;
            } catch (Exception e) {
                awaitingKeyguardSetup = false;
                e.printStackTrace();
            }
        } else {
            ToastUtils.showToastRes(this, R.string.disable_sys_keyguard_suc);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding nulls the bound view fields, which the delayed runnable in onClickScreenLock
        // checks before touching the switch.
        ButterKnife.unbind(this);
        // Only a dialog that is showing is dismissed and dropped; one that was built but is hidden
        // keeps its reference.
        if (lockScreenDialog != null && lockScreenDialog.isShowing()) {
            lockScreenDialog.dismiss();
            lockScreenDialog = null;
        }

        if (disableKeyguardDialog != null && disableKeyguardDialog.isShowing()) {
            disableKeyguardDialog.dismiss();
            disableKeyguardDialog = null;
        }
    }
}
