package com.daltarel.flashlight.ui.flashlight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltarel.flashlight.R;

/**
 * The strobe gear slider: gear 0 is steady light, 1-3 strobe rates, 4 SOS. A tap on a gear
 * selects it and reports it.
 */
public class FlashlightSlideView extends LinearLayout implements View.OnClickListener {

    /**
     * isOff is true exactly when gear is 0.
     */
    public interface GearChangeListener {
        void onGearChanged(int gear, boolean isOff);
    }

    private GearChangeListener mListener;
    private int mSelectedGear;

    public FlashlightSlideView(Context context) {
        this(context, null);
    }

    public FlashlightSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] labels = getResources().getStringArray(R.array.slide_gears);
        // Adds one equal-width child per label in R.array.slide_gears. The tag holds the child's
        // index, and onClick reads it back as the gear.
        for (int i = 0; i < labels.length; i++) {
            TextView gear = new TextView(context);
            gear.setText(labels[i]);
            gear.setGravity(Gravity.CENTER);
            gear.setTextColor(getResources().getColor(R.color.slide_gear_text));
            gear.setBackgroundResource(R.drawable.slide_gear);
            gear.setTag(i);
            gear.setOnClickListener(this);
            addView(gear, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts on gear 0 without notifying; no listener can be set yet at this point.
        selectGear(0, false);
    }

    public void setGearChangeListener(GearChangeListener listener) {
        mListener = listener;
    }

    public void selectGear(int gear, boolean notify) {
        // Out-of-range gears are ignored and leave the selection and listener untouched. With five
        // labels, gear 5 does nothing.
        if (gear < 0 || gear >= getChildCount()) {
            return;
        }
        mSelectedGear = gear;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == gear);
        }
        // With notify false, the owner can restore a gear without getting a callback.
        if (notify && mListener != null) {
            mListener.onGearChanged(gear, gear == 0);
        }
    }

    public int getSelectedGear() {
        return mSelectedGear;
    }

    @Override
    public void onClick(View v) {
        selectGear((Integer) v.getTag(), true);
    }
}
