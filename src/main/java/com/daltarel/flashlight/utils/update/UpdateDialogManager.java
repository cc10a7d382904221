/*
 * Creates and shows the update dialogs on a stored Context. Only the update-available dialog is
 * kept in a field, so its showing state can be queried and it can be dismissed later. The
 * unavailable and no-network dialogs are built fresh on each call and not kept. release()
 * dismisses the kept dialog if it is showing and drops the context, after which showUpdateDialog
 * does nothing.
 */
package com.daltarel.flashlight.utils.update;

import android.content.Context;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.utils.update.dialog.AvailableDialog;
import com.daltarel.flashlight.utils.update.dialog.UnavailableDialog;

public class UpdateDialogManager {

    /**
     * Holds only the most recent update dialog; each showUpdateDialog call replaces it without
     * dismissing the earlier one.
     */
    private AvailableDialog availableDialog;

    private Context context;


    public UpdateDialogManager(Context context) {
        this.context = context;
    }

    /**
     * The title and message are set after construction, so they override whatever the layout
     * supplies.
     */
    public void showUpdateDialog(String title, String message,  boolean isForceUpdate) {
        if (context != null) {
            availableDialog = new AvailableDialog(context, isForceUpdate);
            availableDialog.setMessageText(message);
            availableDialog.setTitleText(title);
            availableDialog.show();
        }
    }

    /**
     * Returns false before any update dialog has been created and after release() has cleared it.
     */
    public boolean isDialogShowing() {
        if (availableDialog == null) {
            return false;
        }
        return availableDialog.isShowing();
    }


    public void showUnavailableDialog() {
        UnavailableDialog unavailableDialog = new UnavailableDialog(context);
        unavailableDialog.show();
    }

    /**
     * Reuses the unavailable dialog and swaps in the no_network string resource as its message.
     */
    public void showNoNetworkDialog() {
        UnavailableDialog unavailableDialog = new UnavailableDialog(context);
        unavailableDialog.setMessage(R.string.no_network);
        unavailableDialog.show();
    }

    public void release() {
        if (availableDialog != null) {
            if (availableDialog.isShowing()) {
                availableDialog.dismiss();
            }
            availableDialog = null;
        }
        context = null;
    }
}
