package com.daltarel.flashlight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltarel.flashlight.R;

/**
 * A settings row: a title (android:text), an optional status text and a switch. The row does not
 * toggle itself; its owner sets the switch.
 */
public class SettingItem extends RelativeLayout {
    private TextView titleView;
    private TextView statusView;
    private SettingCheck checkView;

    public SettingItem(Context context) {
        this(context, null);
    }

    public SettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so the layout's views become children of this row and the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.widget_setting_item, this, true);
        titleView = (TextView) findViewById(R.id.setting_item_title);
        statusView = (TextView) findViewById(R.id.setting_item_status);
        checkView = (SettingCheck) findViewById(R.id.setting_item_check);
        // The title comes from android:text. settingCheckAble defaults to true, so the switch
        // shows unless the layout says otherwise.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItem);
        titleView.setText(a.getText(R.styleable.SettingItem_android_text));
        setCheckAble(a.getBoolean(R.styleable.SettingItem_settingCheckAble, true));
        a.recycle();
    }

    public void setStatus(String status) {
        statusView.setText(status);
        // Null hides the status line. An empty string keeps it visible but blank.
        statusView.setVisibility(status == null ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows or hides the switch.
     */
    public void setCheckAble(boolean checkAble) {
        checkView.setVisibility(checkAble ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the switch changes; no listener is called.
     */
    public void setCheck(boolean check) {
        checkView.setCheck(check);
    }

    public boolean isChecked() {
        return checkView.isChecked();
    }
}
