/*
 * Settings screen for the incoming-call screen effect. It shows whether the effect is on and the
 * name of the chosen mode, toggles the effect, and opens InCallPreviewActivity to pick a mode. The
 * values live in ProfileSettings, and onResume reloads them so that a mode picked in the preview
 * shows on return. Turning the effect on without overlay permission brings up a dialog that leads
 * to the permission request. When the screen was launched from the guide, going back also opens
 * SettingsActivity.
 */
package com.daltarel.flashlight.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.BaseActivity;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.utils.OverlayPermissionUtils;
import com.daltarel.flashlight.utils.StatusBarTintUtils;
import com.daltarel.flashlight.widget.SettingCheck;
import com.daltarel.flashlight.widget.SettingItem;
import com.daltarel.flashlight.widget.dialog.CommonDialog;
import com.daltarel.umeng.UmengStatistics;

import java.util.HashMap;
import java.util.Map;

public class InCallSettingActivity extends BaseActivity {
    /**
     * Maps mode numbers to display names. Only 0 and 100 are filled, so any other stored mode
     * yields null as the status text.
     */
    private final Map<Integer, String> mLedModeNames = new HashMap<Integer, String>();
    private boolean mFromGuide;

    /**
     * The extra marks a launch from the guide. initData reads it into mFromGuide, and
     * onBackPressed acts on it.
     */
    public static void launchFromGuide(Context context) {
        Intent intent = new Intent(context, InCallSettingActivity.class);
        intent.putExtra("EXTRA_KEY_FROM_GUIDE", true);
        context.startActivity(intent);
    }

    @Bind(R.id.toolbar_title)
    TextView mTitle;
    @Bind(R.id.incall_screen_led_mode)
    SettingItem mLedMode;
    @Bind(R.id.setting_check)
    SettingCheck mCheckBox;
    private CommonDialog mPermissionDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set on every creation of this screen, whatever route launched it.
        ProfileSettings.getInstance().setHadShowIncallScreenSettings(true);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_in_call_setting);
        ButterKnife.bind(this);
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        StatusBarTintUtils.setStatusBarColor(this, ActivityCompat.getColor(this, R.color.colorPrimary));
        mTitle.setText(R.string.led_incall_screen_hint);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // The extra defaults to false, so a plain launch does not open the settings screen on
            // back.
            mFromGuide = getIntent().getBooleanExtra("EXTRA_KEY_FROM_GUIDE", false);
        }
        // 0 is the neon mode, 100 the rainbow mode
        mLedModeNames.put(0, getResources().getString(R.string.led_incall_screen_style_neno));
        mLedModeNames.put(100, getResources().getString(R.string.led_incall_screen_style_rainbow));
        mLedMode.setCheckAble(false);
    }

    private void showPermissionDialog() {
        // The dialog is built once and reused, so later calls only show it again. Cancelling is
        // turned off, and its single button dismisses it and then requests overlay permission.
        if (mPermissionDialog == null) {
            mPermissionDialog = new CommonDialog(this);
            mPermissionDialog.setMessageTextSize(getResources().getDimensionPixelSize(R.dimen.dimen_16sp));
            mPermissionDialog.setMessage(getString(R.string.float_view_permission_desc));
            mPermissionDialog.setCancelEnabled(false);
            mPermissionDialog.setPositiveButton(getString(R.string.float_view_permission), new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mPermissionDialog.dismiss();
                    OverlayPermissionUtils.requestOverlayPermission(InCallSettingActivity.this);
                }
            });
        }
        mPermissionDialog.showIn(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both values are reloaded on every resume, so changes saved directly by the preview
        // screen appear when the user comes back.
        mLedMode.setStatus(mLedModeNames.get(ProfileSettings.getInstance().getIncallScreenMode()));
        boolean enabled = ProfileSettings.getInstance().isIncallScreen();
        mCheckBox.setCheck(enabled);
    }

    @OnClick(R.id.setting_check)
    void onCheckBoxClicked() {
        // The control is flipped first and the new value saved after it. The permission dialog
        // appears only when turning the effect on while permission is still needed, and the value
        // is saved either way.
        boolean enabled = ProfileSettings.getInstance().isIncallScreen();
        mCheckBox.setCheck(!enabled);
        if (!enabled && OverlayPermissionUtils.needsOverlayPermission(this)) {
            showPermissionDialog();
        }
        ProfileSettings.getInstance().setIncallScreen(!enabled);
        // The statistic records the new state, as open when turning on and close when turning off.
        UmengStatistics.reportStat("led_switch", !enabled ? "open" : "close");
    }

    @OnClick(R.id.incall_screen_led_mode)
    void onLedModeClicked() {
        startActivity(InCallPreviewActivity.createIntent(this));
        UmengStatistics.reportStat("led_mode", null);
    }

    @OnClick(R.id.toolbar_title)
    void onToolbarClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this screen first. When it came from the guide, the
        // settings screen is then started in its place.
        super.onBackPressed();
        if (mFromGuide) {
            startActivity(SettingsActivity.createIntent(this));
        }
    }
}
