package com.daltarel.flashlight.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.daltarel.flashlight.R;

/**
 * A message with up to two buttons. A button shows once it is given a text; the positive button
 * is the right one.
 */
public class CommonDialog extends BaseDialog {
    private TextView leftButton;
    private TextView rightButton;

    public CommonDialog(Context context) {
        super(context);
    }

    @Override
    public void initView(Context context) {
        // Call super first so the no-title feature is requested before setContentView.
        super.initView(context);
        setContentView(R.layout.dialog_common);
        // Fills the base fields that setMessageText uses. titleView is not assigned here, so
        // setTitleText has no effect on this dialog.
        rootView = findViewById(R.id.common_dialog_root);
        messageView = (TextView) findViewById(R.id.common_dialog_message);
        leftButton = (TextView) findViewById(R.id.common_dialog_left);
        rightButton = (TextView) findViewById(R.id.common_dialog_right);
    }

    public void setMessage(String message) {
        setMessageText(message);
    }

    /**
     * Size is in raw pixels, not sp, so it does not follow the user's font scale.
     */
    public void setMessageTextSize(int px) {
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    /**
     * Controls the back key and touches outside the dialog together.
     */
    public void setCancelEnabled(boolean enabled) {
        setCancelable(enabled);
        setCanceledOnTouchOutside(enabled);
    }

    /**
     * The positive action is always the right button.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        setRightButton(text, listener);
    }

    public void setLeftButton(String text, View.OnClickListener listener) {
        setButton(leftButton, text, listener);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        setButton(rightButton, text, listener);
    }

    public void setRightButtonVisible(boolean visible) {
        rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Buttons stay hidden until given text; calling again replaces the text and listener.
     */
    private void setButton(TextView button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the dialog unless the activity is finishing.
     */
    public void showIn(Activity activity) {
        // Null or finishing activities are skipped, and a dialog already showing is not shown
        // again. BadTokenException is not caught here, unlike in BaseDialog.showSafely.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            show();
        }
    }
}
