/*
 * A one-button notice dialog on BaseDialog's initView hook. The layout supplies the default text,
 * and OK only dismisses. UpdateDialogManager uses it as is, or after setMessage with the
 * no-network string.
 */
package com.daltarel.flashlight.utils.update.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.widget.dialog.BaseDialog;

public class UnavailableDialog extends BaseDialog {

    private TextView okButton;
    private TextView contentView;

    public UnavailableDialog(Context context) {
        super(context);

    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        setContentView(R.layout.update_unavaliable_laout);
        rootView = findViewById(R.id.updata_unavalible_root);
        contentView = (TextView) findViewById(R.id.update_content);
        okButton = (TextView) findViewById(R.id.update_ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Takes a string resource id. contentView is bound in initView, so this works only after
     * initView has run.
     */
    public void setMessage(int message) {
        contentView.setText(message);
    }
}
