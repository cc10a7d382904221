/*
 * Contract for an in-call screen: it shows call state, the call's end and caller details, and
 * reports accept or reject through an ActionListener.
 */
package com.daltarel.flashlight.ui.incall;

public interface InCallView extends InCallViewBase {
    void showCallState(int state, int callNumber);

    public void showCallEnded();

    void setActionListener(ActionListener actionListener);

    public interface ActionListener {
        void onAccept();
        void onReject();
    }

    public void setCallerUri(String uri);

    public void setInCallName(String name);

    public void setInCallNumber(String incallNumber);
}
