package com.daltarel.flashlight.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.setting.AboutActivity;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;
import com.daltarel.flashlight.ui.setting.LockScreenSettingActivity;
import com.daltarel.flashlight.ui.setting.NotificationConfirmDialog;
import com.daltarel.flashlight.utils.StatusBarTintUtils;
import com.daltarel.flashlight.wifi.WifiScanManager;
import com.daltarel.flashlight.widget.SettingItem;

/**
 * The settings screen: the call LED, notification-bar and wifi scan switches, and the rows that
 * open the in-call screen, lock screen, apps notification LED and about settings.
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    private SettingItem mCallLed;
    private SettingItem mNotification;
    private SettingItem mAppsNotifyLed;
    private SettingItem mWifiScan;

    /**
     * For callers that may hold the application context.
     */
    public static Intent newIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK is required when the start comes from a context that is not an
        // Activity.
        Intent intent = createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Carries no flags, so callers must start it from an Activity.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_settings);
        mCallLed = (SettingItem) findViewById(R.id.setting_call_led);
        mNotification = (SettingItem) findViewById(R.id.setting_notification);
        mAppsNotifyLed = (SettingItem) findViewById(R.id.setting_apps_notify_led);
        mWifiScan = (SettingItem) findViewById(R.id.setting_wifi_scan);
        // A tap on the toolbar title closes the screen, the same as going back.
        findViewById(R.id.toolbar_title).setOnClickListener(this);
        mCallLed.setOnClickListener(this);
        mNotification.setOnClickListener(this);
        mAppsNotifyLed.setOnClickListener(this);
        mWifiScan.setOnClickListener(this);
        findViewById(R.id.setting_incall_screen).setOnClickListener(this);
        findViewById(R.id.setting_lock_screen).setOnClickListener(this);
        findViewById(R.id.setting_about).setOnClickListener(this);
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        StatusBarTintUtils.setStatusBarColor(this, ActivityCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Clears the main screen's red dot.
        ProfileSettings.getInstance().setHadShowIncallScreenSettings(true);
    }

    /**
     * Every switch is read again on each resume, so changes made on the screens opened from here
     * show on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ProfileSettings settings = ProfileSettings.getInstance();
        mCallLed.setCheck(settings.isCallLedEnabled());
        mNotification.setCheck(settings.isNotificationEnabled());
        // This switch follows isAppsNotifyLedTipShown, the same flag that onClick and the dialog
        // callback read.
        mAppsNotifyLed.setCheck(settings.isAppsNotifyLedTipShown());
        // The wifi scan switch shows WifiScanManager.hasRisk(), and the click handler flips the
        // same value.
        mWifiScan.setCheck(WifiScanManager.getInstance().hasRisk());
    }

    @Override
    public void onClick(View v) {
        ProfileSettings settings = ProfileSettings.getInstance();
        switch (v.getId()) {
            case R.id.toolbar_title:
                finish();
                break;
            case R.id.setting_call_led:
                // Store the flipped value first, then show the stored value, so the switch never
                // drifts from the settings.
                settings.setCallLedEnabled(!settings.isCallLedEnabled());
                mCallLed.setCheck(settings.isCallLedEnabled());
                break;
            case R.id.setting_notification:
                settings.setNotificationEnabled(!settings.isNotificationEnabled());
                mNotification.setCheck(settings.isNotificationEnabled());
                break;
            case R.id.setting_incall_screen:
                startActivity(new Intent(this, InCallSettingActivity.class));
                break;
            case R.id.setting_lock_screen:
                startActivity(LockScreenSettingActivity.createIntent(this));
                break;
            case R.id.setting_apps_notify_led:
                // Turning the LED off happens at once. Turning it on goes through the confirm
                // dialog, and the switch is only set after that dialog closes.
                if (settings.isAppsNotifyLedTipShown()) {
                    settings.setAppsNotifyLed(false);
                    mAppsNotifyLed.setCheck(false);
                } else {
                    showNotificationConfirmDialog();
                }
                break;
            case R.id.setting_wifi_scan:
                // The new state is the opposite of hasRisk(). Scanning and the wifi alert are both
                // set to it, so they stay in step.
                boolean scan = !WifiScanManager.getInstance().hasRisk();
                WifiScanManager.getInstance().setScanning(scan);
                WifiScanManager.getInstance().setWifiAlertEnabled(this, scan);
                mWifiScan.setCheck(scan);
                break;
            case R.id.setting_about:
                startActivity(AboutActivity.createIntent(this));
                break;
        }
    }

    private void showNotificationConfirmDialog() {
        NotificationConfirmDialog dialog = NotificationConfirmDialog.newInstance();
        dialog.setDismissCallback(new NotificationConfirmDialog.DismissCallback() {
            @Override
            public void onDismissed() {
                // Reading the flag again covers both confirm and cancel: the switch turns on only
                // if the dialog left the flag set.
                mAppsNotifyLed.setCheck(ProfileSettings.getInstance().isAppsNotifyLedTipShown());
            }
        });
        dialog.show(getFragmentManager(), "notification_confirm");
    }
}
