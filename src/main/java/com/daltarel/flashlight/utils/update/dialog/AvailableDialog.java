/*
 * The update-available dialog built on BaseDialog's initView hook. initView inflates the layout
 * and binds the title, message and two buttons. "Update now" calls UpdateUtil.openUpdate and then
 * dismisses, while "later" only dismisses. For a forced update the constructor turns off
 * cancel-on-touch-outside and consumes the first Back press. It also hides the later button and
 * divider if they are already bound.
 */
package com.daltarel.flashlight.utils.update.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.utils.update.UpdateUtil;
import com.daltarel.flashlight.widget.dialog.BaseDialog;

public class AvailableDialog extends BaseDialog {

    TextView laterButton;
    View divider;

    public AvailableDialog(Context context, boolean isForceUpdate) {
        super(context);
        if (isForceUpdate) {
            setCancelable(isForceUpdate);
            setCanceledOnTouchOutside(!isForceUpdate);

            // The button and divider are hidden only if initView has bound them by the time this
            // runs; the divider is checked only when the button exists.
            if (laterButton != null) {
                laterButton.setVisibility(View.GONE);
                if (divider != null) {
                    divider.setVisibility(View.GONE);
                }
            }
            setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Only a Back press with repeat count 0 is consumed; repeats and other keys
                    // return false for default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
    }


    @Override
    public void initView(Context context) {
        super.initView(context);
        setContentView(R.layout.update_avaliable_layout);
        rootView = findViewById(R.id.update_avalible_root);
        TextView updateButton = (TextView) findViewById(R.id.update_now);
        laterButton = (TextView) findViewById(R.id.update_later);
        divider = findViewById(R.id.divider);
        messageView = (TextView) findViewById(R.id.message);
        titleView = (TextView) findViewById(R.id.title);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the update info from the UpdateUtil singleton. If release() has cleared
                // it, getInstance builds a fresh instance with no info, and openUpdate does
                // nothing.
                UpdateUtil.getInstance(getContext()).openUpdate();
                dismiss();
            }
        });

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
    }
}
