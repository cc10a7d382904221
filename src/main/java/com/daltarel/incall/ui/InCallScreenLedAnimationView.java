/*
 * Builds an in-call caller card in code: a header background with a blinking light overlay, a
 * round avatar under a mask, the number and name centered below the avatar, and an
 * InCallScreenLedView frame over everything. Children are added in drawing order, so each later
 * view sits above the earlier ones and the LED view ends on top. The CallerCard setters fill the
 * avatar and texts. startAnimation runs the LED sweep together with a one-second blink of the
 * light overlay, stopAnimation halts both, and releaseLed passes through to the LED view to
 * recycle its bitmaps.
 */
package com.daltarel.incall.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.ox.component.AppContextHolder;
import com.ox.component.utils.ScreenUtils;
import com.daltarel.incall.R;

public class InCallScreenLedAnimationView extends RelativeLayout implements CallerCard {

    /**
     * Fills the whole card and is added last, so its ring of shapes is drawn over the header,
     * avatar and texts.
     */
    private InCallScreenLedView ledView;

    private RoundImageView avatarView;
    private TextView numberText;
    private TextView nameText;

    /**
     * The light overlay shares the background's layout params, so it covers the background
     * exactly, and only its visibility changes while blinking.
     */
    private ImageView headBackground;
    private ImageView lightImage;

    public InCallScreenLedAnimationView(Context context) {
        this(context,null);
    }

    public InCallScreenLedAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallScreenLedAnimationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Runs from every constructor, so all child fields are set before the constructor returns.
     */
    private void initViews() {
        Drawable backgroudDrawable = getResources().getDrawable(R.drawable.calling_neno_bg_head_picture_bg);
        // Scales the drawable's height by the ratio of screen width to drawable width, keeping its
        // aspect ratio; a 540x300 drawable on a 1080-pixel-wide screen gives 600.
        int bgHeight = (int)((ScreenUtils.getScreenWidth(getContext()) / (float)backgroudDrawable.getIntrinsicWidth()) * (float)backgroudDrawable.getIntrinsicHeight());
        LayoutParams headBgLP = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // Moves the image up by half of the height it gained, so the scaled image stays centered
        // on the spot where the unscaled one would sit 107dp down; in the example above the margin
        // is 107dp minus 150 pixels.
        headBgLP.topMargin = ScreenUtils.dp2px(AppContextHolder.getContext(),107) - (bgHeight - backgroudDrawable.getIntrinsicHeight()) / 2 ;
        headBgLP.height = bgHeight;
        headBackground = new ImageView(getContext());
        headBackground.setImageResource(R.drawable.calling_neno_bg_head_picture_bg);
        addView(headBackground,headBgLP);

        lightImage = new ImageView(getContext());
        lightImage.setImageResource(R.drawable.calling_neno_bg_head_picture_light);
        // Passing the same layout params object stacks the overlay exactly on the background.
        addView(lightImage,headBgLP);


        avatarView = new RoundImageView(getContext());
        // A radius of half the side length makes the rounded avatar a full circle inside its
        // square.
        avatarView.setRadius(getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size_led)/2);
        // The id is needed because the number text is placed with a BELOW rule that refers to it.
        avatarView.setId(R.id.incall_avatar);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams headLayoutParams = new LayoutParams(getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size_led), getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size_led));
        headLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_head_icon_margin);
        headLayoutParams.addRule(CENTER_HORIZONTAL);
        addView(avatarView, headLayoutParams);

        View avatarMask = new View(getContext());
        avatarMask.setBackground(getResources().getDrawable(R.drawable.incall_avatar_bg));
        // Uses the same params as the avatar and is added after it, so the mask is drawn on top of
        // the picture.
        addView(avatarMask, headLayoutParams);

        numberText = new TextView(getContext());
        numberText.setId(R.id.incall_number);
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.incall_phone_num_text_size));
        numberText.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_num));
        LayoutParams numberLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The dimension margin gets an extra 8dp here.
        numberLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_phone_num_margin) + ScreenUtils.dp2px(AppContextHolder.getContext(),8);
        numberLayoutParams.addRule(CENTER_HORIZONTAL);
        numberLayoutParams.addRule(BELOW, R.id.incall_avatar);
        addView(numberText, numberLayoutParams);

        nameText = new TextView(getContext());
        // The id is not used by any rule here, since nameText hangs below the number and nothing
        // is placed below the name.
        nameText.setId(R.id.incall_name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.incall_contact_text_size));
        nameText.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_name));
        LayoutParams nameLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_contact_margin);
        nameLayoutParams.addRule(CENTER_HORIZONTAL);
        nameLayoutParams.addRule(BELOW, R.id.incall_number);
        addView(nameText, nameLayoutParams);

        LayoutParams ledLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ledView = new InCallScreenLedView(getContext());
        int ledPadding = getResources().getDimensionPixelSize(R.dimen.incall_rainbow_padding);
        // InCallScreenLedView measures its ring inside its padding, so this inset keeps the shapes
        // off the card edges.
        ledView.setPadding(ledPadding, ledPadding, ledPadding, ledPadding);
        addView(ledView, ledLayoutParams);
    }

    @Override
    public void setInCallName(String name) {
        if (nameText != null) {
            nameText.setText(name);
        }
    }

    @Override
    public void setInCallNumber(String number) {
        if (numberText != null) {
            numberText.setText(number);
        }
    }

    @Override
    public void setCallerAvatar(Bitmap avatar) {
        if (avatarView != null) {
            avatarView.setImageBitmap(avatar);
        }
    }

    @Override
    public void startAnimation(int... anim) {
        // The LED view's own startAnimation stops any running sweep before it builds a new one.
        ledView.startAnimation();
        startBlink();
    }

    @Override
    public void stopAnimation() {
        ledView.stopAnimation();
        stopBlink();
    }

    @Override
    public void releaseLed() {
        // Drawing a recycled bitmap throws on Android, so this belongs after the card stops being
        // shown.
        ledView.releaseBitmaps();
    }


    /**
     * Created on the first startBlink and reused by later starts until stopBlink drops it.
     */
    private ValueAnimator blinkAnimator;
    private void startBlink() {
        if (blinkAnimator == null) {
            // The animated values are never read; the listener goes only by play time within each
            // 1000 ms cycle.
            blinkAnimator = ValueAnimator.ofInt(0, 1);
            blinkAnimator.setDuration(1000);
            blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            blinkAnimator.setRepeatMode(ValueAnimator.RESTART);
            blinkAnimator.setInterpolator(new LinearInterpolator());
            blinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Flicker the light overlay a few times at the start of every second
                    long currentTime = animation.getCurrentPlayTime() % animation.getDuration();
                    // Inside each second the overlay is hidden for three 50 ms gaps, after 200,
                    // 300 and 400 ms, and stays visible for the rest.
                    if (lightImage != null) {
                        try {
                            // Example: a play time of 2330 ms gives 330 within the cycle, which
                            // falls in the 300–350 band and hides the overlay.
                            if (currentTime <= 200) {
                                lightImage.setVisibility(VISIBLE);
                            } else if (currentTime > 200 && currentTime <= 250) {
                                lightImage.setVisibility(INVISIBLE);
                            } else if (currentTime > 250 && currentTime <= 300) {
                                lightImage.setVisibility(VISIBLE);
                            } else if (currentTime > 300 && currentTime <= 350) {
                                lightImage.setVisibility(INVISIBLE);
                            } else if (currentTime > 350 && currentTime <= 400) {
                                lightImage.setVisibility(VISIBLE);
                            } else if (currentTime > 400 && currentTime <= 450) {
                                lightImage.setVisibility(INVISIBLE);
                            } else if (currentTime > 450 && currentTime <= 1000) {
                                lightImage.setVisibility(VISIBLE);
                            }
                        } catch (Exception e) {
                            // The exception is only printed, and the update returns normally.
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        blinkAnimator.start();
    }

    private void stopBlink() {
        // Only a running animator is cancelled and dropped; startBlink then builds a fresh one.
        if (blinkAnimator != null && blinkAnimator.isRunning()) {
            blinkAnimator.cancel();
            blinkAnimator = null;
        }
    }
}
