/*
 * Dialog that asks the user to grant notification access and closes itself once access is granted.
 * The OK button and the checkbox area open a system settings screen for result. When the user
 * comes back, both onActivityResult and onResume check the permission, store it through
 * setAppsNotifyLed and dismiss on success. Cancel just dismisses, and every dismissal is reported
 * to an optional DismissCallback.
 */
package com.daltarel.flashlight.ui.setting;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.utils.AppConfig;
import com.daltarel.flashlight.utils.PermissionStateUtils;

public class NotificationConfirmDialog extends DialogFragment implements View.OnClickListener {
    public static NotificationConfirmDialog newInstance() {
        NotificationConfirmDialog dialog = new NotificationConfirmDialog();
        return dialog;
    }

    private View.OnClickListener clickListener;
    private DismissCallback dismissCallback;
    /**
     * Set through hideCancelButton, which must run before the view is created, since onCreateView
     * is the only place that reads it.
     */
    private boolean hideCancel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // Covers returning from settings without onActivityResult firing; here the preference is
        // only ever set to true.
        if (PermissionStateUtils.hasNotificationPermission()) {
            ProfileSettings.getInstance().setAppsNotifyLed(true);
            dismiss();
        }
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated without a parent, so layout params declared on the root element are ignored.
        View root = inflater.inflate(R.layout.notification_confirm_dialog, null);

        View okBtn = root
                .findViewById(R.id.ok);
        View cancelBtn = root
                .findViewById(R.id.cancel);

        if (clickListener == null) {
            // Falls back to this dialog's own onClick, which opens the settings screen.
            clickListener = this;
        }

        if (clickListener != null && okBtn != null) {
            okBtn.setOnClickListener(clickListener);
        }

        if (hideCancel && cancelBtn != null) {
            cancelBtn.setVisibility(View.GONE);
        }
        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        View checkboxContainer = root.findViewById(R.id.checkbox_container);
        if(checkboxContainer != null){
            // Tapping the checkbox area opens settings, the same as the OK button.
            checkboxContainer.setOnClickListener(this);
        }

        return root;
    }

    public NotificationConfirmDialog hideCancelButton(){
        hideCancel = true;
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            dismissCallback.onDismissed();
        }
    }

    public void setDismissCallback(DismissCallback callback) {
        dismissCallback = callback;
    }

    public static interface DismissCallback {
        public void onDismissed();
    }

    @Override
    public void onClick(View v) {
        openSettings();
    }

    void openSettings(){
        try{
            // Both branches use request code 6001, which onActivityResult matches; accessibility
            // settings are the fallback when the notification listener screen is not supported.
            if(AppConfig.notificationListenerSupported){
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                startActivityForResult(intent, 6001);
            }else{
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivityForResult(intent, 6001);
            }

            // In the accessibility case the dialog closes at once rather than waiting for the
            // result.
            if (!AppConfig.notificationListenerSupported) {
                dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 6001:
                // The preference follows the current permission state, so it becomes false if
                // access was not granted.
                ProfileSettings.getInstance().setAppsNotifyLed(PermissionStateUtils.hasNotificationPermission());
                if(PermissionStateUtils.hasNotificationPermission()){
                    dismiss();
                }
                break;
        }
    }
}
