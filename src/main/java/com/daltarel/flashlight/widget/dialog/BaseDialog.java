package com.daltarel.flashlight.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Base of the app's dialogs: no title, a transparent window so the layout draws its own shape,
 * and an overlay window when it is not shown from an Activity. Subclasses set their layout in
 * initView, which runs in the constructor so their views can be used right after construction.
 */
public class BaseDialog extends Dialog {
    protected View rootView;
    protected TextView titleView;
    protected TextView messageView;

    public BaseDialog(Context context) {
        super(context);
        // Runs before a subclass's own field initializers. A subclass field given a value in its
        // declaration would overwrite what initView set.
        initView(context);
    }

    public void initView(Context context) {
        // Must run before setContentView, which subclasses call after super.initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!(context instanceof Activity)) {
                // With no Activity there is no window token, so the dialog shows as a system
                // alert. That needs the draw-over-other-apps permission.
                window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
        }
    }

    public void setTitleText(CharSequence title) {
        // Stays null unless the subclass assigns it; the setter then does nothing.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setMessageText(CharSequence message) {
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Shows the dialog unless the given Activity is finishing; a window that cannot be added is
     * ignored.
     */
    public void showSafely(Context context) {
        // A finishing Activity's window can no longer host the dialog.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            show();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }
}
