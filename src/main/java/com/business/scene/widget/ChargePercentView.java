package com.business.scene.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.newscene.R;
import com.business.scene.async.AsyncExecutor;
import com.business.scene.bean.LockIconParams;

/**
 * Battery percentage of the charge lock, the time left until full, and the charging-mode tabs
 * below them.
 */
public class ChargePercentView extends LinearLayout {

    private TextView percentText;
    private TextView timeLeftText;
    private SpeedTabView speedTabView;

    public ChargePercentView(Context context) {
        super(context);
        // Each constructor builds the children itself, because they do not chain to one another.
        initViews(context);
    }

    public ChargePercentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ChargePercentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        percentText = new TextView(context);
        percentText.setTextColor(Color.WHITE);
        percentText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 56);
        addView(percentText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        timeLeftText = new TextView(context);
        timeLeftText.setTextColor(Color.WHITE);
        timeLeftText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        addView(timeLeftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        speedTabView = new SpeedTabView(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 16 dp converted with the display density.
        lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        addView(speedTabView, lp);
    }

    /**
     * The three charging modes; a null one keeps the tab's default.
     */
    public void updateSpeed(LockIconParams speed, LockIconParams continuous, LockIconParams trickle) {
        speedTabView.setModes(speed, continuous, trickle);
    }

    /**
     * updatePercent from any thread: the update is posted to the main thread.
     */
    public void showPercentAsync(final int level, final float minutesPerPercent) {
        AsyncExecutor.executeOnMain(new Runnable() {
            @Override
            public void run() {
                updatePercent(level, minutesPerPercent);
            }
        });
    }

    /**
     * Shows the level and the time to full at minutesPerPercent, and selects the tab of the
     * level (under 80 speed, under 90 continuous, under 100 trickle).
     */
    public void updatePercent(int level, float minutesPerPercent) {
        percentText.setText(level + "%");
        // At 100 or above, the full text replaces the time left.
        if (level >= 100) {
            timeLeftText.setText(R.string.cl_charge_full);
        } else {
            // Truncated to whole minutes: level 40 at 1.5 minutes per percent gives 90, shown as 1
            // hour and 30 minutes. A rate of 0 shows 0 and 0.
            int minutes = (int) ((100 - level) * minutesPerPercent);
            timeLeftText.setText(getResources().getString(R.string.cl_charge_time_left, minutes / 60, minutes % 60));
        }
        speedTabView.setChangeTab(level);
    }

    /**
     * Stops the pulse of the current tab.
     */
    public void stopSpeedTab() {
        speedTabView.updateIcons(5);
    }
}
