/*
 * Shows the current time as large white monospace text, with an AM/PM label in 12-hour mode. The
 * constructor builds the two text views in code, renders once and registers with TimeTickMonitor,
 * so each onTick re-renders through updateTime.
 */
package com.business.scene.scenes.lock.screen;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.newscene.R;
import com.business.scene.util.Logger;
import com.business.scene.scenes.lock.lock.TimeTickMonitor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScreenTimeView extends LinearLayout implements TimeTickMonitor.TickListener {

    private TextView timeText;
    private TextView amPmText;

    public ScreenTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A failure while building is caught and only printed in debug builds, which can leave the
        // view partly built instead of throwing.
        try {
            setupViews(context);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private void setupViews(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);

        timeText = new TextView(context);
        timeText.setTextColor(Color.WHITE);
        timeText.setTypeface(Typeface.MONOSPACE);

        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        timeText.setLayoutParams(lp);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 50);

        addView(timeText);

        amPmText = new TextView(context);
        amPmText.setTextColor(Color.WHITE);

        addView(amPmText);

        updateTime();
        TimeTickMonitor.getInstance(getContext()).addListener(this);
    }

    @Override
    public void onTick() {
        try {
            updateTime();
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads TIME_12_24 on every call. Only the exact value "12" selects hh:mm and shows the label
     * picked from Calendar.AM_PM (0 is am, 1 is pm); for example, 14:05 shows as 02:05 with the pm
     * string. A null or any other value uses HH:mm and hides the label.
     */
    public void updateTime() {
        String timePattern = "HH:mm";
        // check whether 12/24
        ContentResolver cv = getContext().getContentResolver();
        String strTimeFormat = Settings.System.getString(cv,
                Settings.System.TIME_12_24);

        if ("12".equals(strTimeFormat)) {
            timePattern = "hh:mm";
            Calendar cal = Calendar.getInstance();
            int ampm = cal.get(Calendar.AM_PM);
            amPmText.setVisibility(View.VISIBLE);

            if (ampm == 0) { // am
                amPmText.setText(getResources().getString(R.string.chargelock_am));
            } else if (ampm == 1) { // pm
                amPmText.setText(getResources().getString(R.string.chargelock_pm));
            }
        } else {
            amPmText.setVisibility(View.GONE);
        }
        // A new formatter is built on each call with the default locale.
        SimpleDateFormat format = new SimpleDateFormat(timePattern, Locale.getDefault());
        String strTime = format.format(new Date(System.currentTimeMillis()));
        timeText.setText(strTime);
    }
}
