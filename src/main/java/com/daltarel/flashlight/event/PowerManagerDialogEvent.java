/*
 * Event recording which dialog button was clicked; only the cancel flag has a getter, and toString
 * shows both for logging.
 */
package com.daltarel.flashlight.event;

public class PowerManagerDialogEvent {

    private boolean okClicked;

    private boolean cancelClicked;

    public boolean isCancelClicked() {
        return cancelClicked;
    }

    @Override
    public String toString() {
        return "FlashEventByPowerManagerDialog{" +
                ", mIsOKClicked=" + okClicked +
                ", mIsCancelClicked=" + cancelClicked +
                '}';
    }
}
