/*
 * Row of three tappable icons with labels for the speed, continuous and trickle modes, inflated
 * from a layout. Each mode is a LockIconParams whose posX, posY, width and height ints are used as
 * drawable resource ids for levels 1 to 4. setChangeTab maps an angle to a level and records it.
 * updateIcons swaps all three images for a level and gives the active icon a breathing alpha
 * animation. refreshIcons replays the recorded level without animation. Taps are passed to the
 * matching mode's clickListener when one is set.
 */
package com.business.scene.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.newscene.R;
import com.business.scene.async.AsyncExecutor;
import com.business.scene.bean.LockIconParams;
import com.business.scene.util.Logger;

public class SpeedTabView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private ImageView speedIcon;
    private ImageView continuousIcon;
    private ImageView trickleIcon;
    private TextView speedLabel;
    private TextView continuousLabel;
    private TextView trickleLabel;
    private LockIconParams speedMode;
    private LockIconParams continuousMode;
    private LockIconParams trickleMode;
    private int currentLevel;

    public SpeedTabView(Context context) {
        super(context);
        this.context = context;

        initModes();
        initViews();
    }

    public SpeedTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initModes();
        initViews();
    }

    public SpeedTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initModes();
        initViews();
    }

    private void initModes() {
        speedMode = new LockIconParams(R.drawable.cl_power_saving_speed,
                R.drawable.cl_power_saving_speed, R.drawable.cl_power_saving_speed,
                R.drawable.cl_power_saving_speed,
                getContext().getResources().getString(R.string.cl_power_saving_mode_speed), null);
        continuousMode = new LockIconParams(R.drawable.cl_power_saving_contiuous_2,
                R.drawable.cl_power_saving_contiuous, R.drawable.cl_power_saving_contiuous,
                R.drawable.cl_power_saving_contiuous,
                getContext().getResources().getString(R.string.cl_power_saving_mode_contiuous), null);
        trickleMode = new LockIconParams(R.drawable.cl_power_saving_trickle_2,
                R.drawable.cl_power_saving_trickle_2,R.drawable.cl_power_saving_trickle,
                R.drawable.cl_power_saving_trickle,
                getContext().getResources().getString(R.string.cl_power_saving_mode_trickle), null);
    }

    private void initViews() {
        // Because the layout is inflated with this view as root, it is attached here, and the
        // returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cl_speed_tabview_layout, this);
        setGravity(Gravity.CENTER);
        speedIcon = (ImageView) view.findViewById(R.id.speed);
        continuousIcon = (ImageView) view.findViewById(R.id.continuous);
        trickleIcon = (ImageView) view.findViewById(R.id.trickle);
        speedLabel = (TextView) view.findViewById(R.id.speed_text);
        continuousLabel = (TextView) view.findViewById(R.id.continuous_text);
        trickleLabel = (TextView) view.findViewById(R.id.trickle_text);

        speedIcon.setOnClickListener(this);
        continuousIcon.setOnClickListener(this);
        trickleIcon.setOnClickListener(this);

        // This must run after the lookups above, because it writes to the label views.
        refreshLabels();
    }

    /**
     * A null argument keeps the current mode. The labels and level-1 images are then refreshed
     * from whichever modes are in place.
     */
    public void setModes(LockIconParams speed, LockIconParams continuous, LockIconParams trickle) {
        if (speed != null) {
            speedMode = speed;
        }
        if (continuous != null) {
            continuousMode = continuous;
        }
        if (trickle != null) {
            trickleMode = trickle;
        }

        refreshLabels();
    }

    private void refreshLabels() {
        updateIcons(1);
        // A null or empty label falls back to the built-in string for that mode.
        speedLabel.setText(TextUtils.isEmpty(speedMode.label) ? getContext().getResources().getString(
                R.string.cl_power_saving_mode_speed) : speedMode.label);
        continuousLabel.setText(TextUtils.isEmpty(continuousMode.label) ? getContext().getResources()
                .getString(R.string.cl_power_saving_mode_contiuous) : continuousMode.label);
        trickleLabel.setText(TextUtils.isEmpty(trickleMode.label) ? getContext().getResources().getString(
                R.string.cl_power_saving_mode_trickle) : trickleMode.label);
    }

    /**
     * 设置标签改变
     */
    public void setChangeTab(int angle) {
        // Bands are: below 80 → 1, 80–89 → 2, 90–99 → 3, 100 and up → 4. For example, an angle of
        // 85 selects level 2 and 100 selects level 4.
        if (angle < 80) {
            updateIcons(1);
            currentLevel = 1;
        } else if (angle < 90) {
            updateIcons(2);
            currentLevel = 2;
        } else if (angle < 100) {
            updateIcons(3);
            currentLevel = 3;
        } else {
            updateIcons(4);
            currentLevel = 4;
        }
    }

    /**
     * Level 1 uses posX, level 2 posY, level 3 width and level 4 height for all three icons. Only
     * levels 1 to 3 animate one icon, namely speed, continuous and trickle in turn. Any other
     * level number does nothing, and any exception is swallowed, with its stack trace printed only
     * when Logger.DEBUG is set.
     */
    public void updateIcons(int level) {
        try {
            switch (level) {
            case 1:
                speedIcon.setImageResource(speedMode.posX);
                continuousIcon.setImageResource(continuousMode.posX);
                trickleIcon.setImageResource(trickleMode.posX);
                continuousIcon.clearAnimation();
                trickleIcon.clearAnimation();
                // Skipping an icon that already has an animation avoids restarting its fade on
                // every call.
                if (speedIcon.getAnimation() == null) {
                    Animation anim = getBreathAnimtion();
                    speedIcon.startAnimation(anim);
                }
                break;
            case 2:
                speedIcon.setImageResource(speedMode.posY);
                continuousIcon.setImageResource(continuousMode.posY);
                trickleIcon.setImageResource(trickleMode.posY);
                speedIcon.clearAnimation();
                trickleIcon.clearAnimation();
                if (continuousIcon.getAnimation() == null) {
                    Animation anim = getBreathAnimtion();
                    continuousIcon.startAnimation(anim);
                }
                break;
            case 3:
                speedIcon.setImageResource(speedMode.width);
                continuousIcon.setImageResource(continuousMode.width);
                trickleIcon.setImageResource(trickleMode.width);
                speedIcon.clearAnimation();
                continuousIcon.clearAnimation();
                if (trickleIcon.getAnimation() == null) {
                    Animation anim = getBreathAnimtion();
                    trickleIcon.startAnimation(anim);
                }
                break;
            case 4:
                speedIcon.setImageResource(speedMode.height);
                continuousIcon.setImageResource(continuousMode.height);
                trickleIcon.setImageResource(trickleMode.height);
                speedIcon.clearAnimation();
                continuousIcon.clearAnimation();
                trickleIcon.clearAnimation();
                break;
            // Level 5 redraws the images for currentLevel and stops every animation. currentLevel
            // is 0 until setChangeTab is first called, and that case falls to default, which uses
            // the height images.
            case 5:
                switch (currentLevel) {
                case 1:
                    speedIcon.setImageResource(speedMode.posX);
                    continuousIcon.setImageResource(continuousMode.posX);
                    trickleIcon.setImageResource(trickleMode.posX);
                    break;
                case 2:
                    speedIcon.setImageResource(speedMode.posY);
                    continuousIcon.setImageResource(continuousMode.posY);
                    trickleIcon.setImageResource(trickleMode.posY);
                    break;
                case 3:
                    speedIcon.setImageResource(speedMode.width);
                    continuousIcon.setImageResource(continuousMode.width);
                    trickleIcon.setImageResource(trickleMode.width);
                    break;
                case 4:
                    speedIcon.setImageResource(speedMode.height);
                    continuousIcon.setImageResource(continuousMode.height);
                    trickleIcon.setImageResource(trickleMode.height);
                    break;
                default:
                    speedIcon.setImageResource(speedMode.height);
                    continuousIcon.setImageResource(continuousMode.height);
                    trickleIcon.setImageResource(trickleMode.height);
                    break;
                }

                speedIcon.clearAnimation();
                continuousIcon.clearAnimation();
                trickleIcon.clearAnimation();
                break;
            default:
                break;
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fades from full to 30% alpha over 750 ms, then reverses, repeating forever, which makes a
     * 1.5 s breathing cycle.
     */
    private Animation getBreathAnimtion() {
        AlphaAnimation alpha = new AlphaAnimation(1f, 0.3f);
        alpha.setDuration(750);
        alpha.setRepeatMode(Animation.REVERSE);
        alpha.setRepeatCount(Animation.INFINITE);
        return alpha;
    }

    /**
     * The update is routed through AsyncExecutor.executeOnMain, so the image changes run from that
     * posted task rather than directly in the caller.
     */
    public void refreshIcons() {
        AsyncExecutor.executeOnMain(new Runnable() {
            @Override
            public void run() {
                updateIcons(5);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. A mode without a clickListener ignores the tap.
        int id = view.getId();
        if (id == R.id.speed) {
            if (speedMode.clickListener != null) {
                speedMode.clickListener.onIconClciked();
            }
        } else if (id == R.id.continuous) {
            if (continuousMode.clickListener != null) {
                continuousMode.clickListener.onIconClciked();
            }
        } else if (id == R.id.trickle) {
            if (trickleMode.clickListener != null) {
                trickleMode.clickListener.onIconClciked();
            }
        }
    }
}
