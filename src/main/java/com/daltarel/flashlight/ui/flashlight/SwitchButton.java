package com.daltarel.flashlight.ui.flashlight;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * The main on/off switch. A tap flips it and reports the new state; setChecked and
 * animateSwitchOn change it silently.
 */
public class SwitchButton extends ImageView implements View.OnClickListener {

    /**
     * Called only on taps, with the state after the flip.
     */
    public interface SwitchStateListener {
        void setupToolbar(View view, boolean isOn);
    }

    private SwitchStateListener mListener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setOnSwitchStateListener(SwitchStateListener listener) {
        mListener = listener;
    }

    /**
     * Changes the state without calling the listener.
     */
    public void setChecked(boolean checked) {
        setSelected(checked);
    }

    public boolean isSwitchOn() {
        return isSelected();
    }

    /**
     * Turns on and scales up from 90% to full size over 300 ms. The listener is not called.
     */
    public void animateSwitchOn() {
        setSelected(true);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(this, "scaleX", 0.9f, 1f),
                ObjectAnimator.ofFloat(this, "scaleY", 0.9f, 1f));
        set.setDuration(300);
        set.start();
    }

    @Override
    public void onClick(View v) {
        // The on/off state is the view's selected flag. It is flipped before the listener runs, so
        // the listener gets the new state.
        setSelected(!isSelected());
        if (mListener != null) {
            mListener.setupToolbar(this, isSelected());
        }
    }
}
