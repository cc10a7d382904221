/*
 * Previews the incoming-call screen in the stored display mode and lets the user pick another
 * mode. Mode 100 shows a rotating rainbow view. Any other mode runs the LED view with that mode,
 * shows the head picture and blinks a flash background once per second. onStart reads the mode
 * from ProfileSettings, arranges the views and starts the answer-button and flash animators, and
 * onStop cancels them. onModeSelected saves a new choice and switches the views at once, and a
 * single tap anywhere finishes the activity.
 */
package com.daltarel.flashlight.ui.setting;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ox.component.utils.DisplayUtils;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.BaseActivity;
import com.daltarel.flashlight.ui.incall.InCallRainbowView;
import com.daltarel.flashlight.ui.incall.InCallScreenLedView;
import com.daltarel.flashlight.ui.incall.ScreenLedModeSelectView;
import com.daltarel.flashlight.utils.StatusBarTintUtils;

public class InCallPreviewActivity extends BaseActivity implements ScreenLedModeSelectView.ModeSelectListener {

    @Bind(R.id.incall_tv_name)
    TextView mTextName;
    @Bind(R.id.incall_tv_num)
    TextView mTextNumber;
    @Bind(R.id.incall_preview_rainbow)
    InCallRainbowView mInCallRainbowView;
    @Bind(R.id.incall_preview_led)
    InCallScreenLedView mIncallPreviewLed;
    @Bind(R.id.in_call_btn_answer)
    ImageView mInCallAnswer;
    @Bind(R.id.head_bg)
    ImageView mHeadBg;
    @Bind(R.id.flash_bg)
    View mFlashBg;
    @Bind(R.id.content)
    View mContent;
    @Bind(R.id.incall_icon)
    ImageView mInCallIcon;
    @Bind(R.id.incall_preview_selected)
    ScreenLedModeSelectView mScreenLedModeSelectView;

    /**
     * These animators are built anew in each onStart and cancelled in onStop.
     */
    private ObjectAnimator mAnswerMoveAnimator;
    private ObjectAnimator mAnswerRotateAnimator;
    /**
     * The detector is created in initData, fed by onTouchEvent, and set to null in onDestroy.
     */
    private GestureDetector mGestureDetector;
    private ValueAnimator mFlashAnimator;

    public static Intent createIntent(Context context) {
        return new Intent(context, InCallPreviewActivity.class);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_incall_preview);
        ButterKnife.bind(this);

        // The head picture's height is scaled so that its width fills the screen with the aspect
        // ratio kept, and screenWidth holds that height. For example, a drawable 360 px wide and
        // 240 px tall on a 1080 px screen gives 1080 / 360 * 240 = 720 px.
        Drawable bgDrawable = getResources().getDrawable(R.drawable.calling_neno_bg_head_picture_bg);
        int screenWidth = (int) (DisplayUtils.getScreenWidth(this)/(float)bgDrawable.getIntrinsicWidth()*bgDrawable.getIntrinsicHeight());
        RelativeLayout.LayoutParams paramesHead = (RelativeLayout.LayoutParams) mHeadBg.getLayoutParams();
        paramesHead.height = screenWidth;
        mHeadBg.setLayoutParams(paramesHead);

        RelativeLayout.LayoutParams paramesIcon = (RelativeLayout.LayoutParams) mInCallIcon.getLayoutParams();

        // The icon sits 27 dp below the top, plus half of the height the scaling added. With the
        // example above, (720 - 240) / 2 = 240 px is added.
        int top =DisplayUtils.dpToPx(this, 27f)+(paramesHead.height-bgDrawable.getIntrinsicHeight())/2;
        paramesIcon.topMargin = top;
        mInCallIcon.setLayoutParams(paramesIcon);

        // Before layout the views have no size or position yet, so the rainbow's rotation centre
        // is recomputed after every layout of the head picture. The centre is the content's top
        // plus half the picture's height.
        mHeadBg.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mInCallRainbowView.setRotateCenterY((int) (mContent.getY() + mHeadBg.getHeight() / 2));
            }
        });
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        StatusBarTintUtils.setStatusBarColor(this, ActivityCompat.getColor(this, R.color.bg_in_call_status));
        // This needs the selector view already bound, so it relies on initView having run before
        // initStatusBar.
        mScreenLedModeSelectView.setOnModeSelectedListener(this);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Every touch reaches the detector so that a single tap can finish the preview, and the
        // event still goes on to the default handling.
        mGestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The mode is read fresh on every start, so a value saved earlier by onModeSelected is
        // shown again after the screen returns.
        int mode = ProfileSettings.getInstance().getIncallScreenMode();
        // 100 is the rainbow mode
        if (mode == 100) {
            mIncallPreviewLed.setVisibility(View.GONE);
            // The inactive effect is stopped as well as hidden, so it does not keep animating
            // while it cannot be seen.
            mIncallPreviewLed.stopAnimation();
            mInCallRainbowView.setVisibility(View.VISIBLE);
            mInCallRainbowView.startRotation();
            mFlashBg.setVisibility(View.INVISIBLE);
            mHeadBg.setVisibility(View.INVISIBLE);

            mTextName.setTextColor(ActivityCompat.getColor(this, R.color.in_call_name_rainbow));
            mTextNumber.setTextColor(ActivityCompat.getColor(this, R.color.in_call_num_rainbow));
        } else {
            mIncallPreviewLed.setVisibility(View.VISIBLE);
            mIncallPreviewLed.startAnimation(mode, -1);
            mInCallRainbowView.setVisibility(View.GONE);
            mInCallRainbowView.stopRotation();
            mFlashBg.setVisibility(View.VISIBLE);
            mHeadBg.setVisibility(View.VISIBLE);

            mTextName.setTextColor(ActivityCompat.getColor(this, R.color.in_call_name_neno));
            mTextNumber.setTextColor(ActivityCompat.getColor(this, R.color.in_call_num_neno));
        }

        // The answer button moves up 30 dp and tilts to -20 degrees over 200 ms, then reverses,
        // repeating without end after a first 300 ms delay. Both animators use the same timing, so
        // the move and the tilt stay in step.
        mAnswerMoveAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "translationY", DisplayUtils.dpToPx(AppApplication
                .getAppContext(), -30f)).setDuration(200);
        mAnswerMoveAnimator.setStartDelay(300);
        mAnswerMoveAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnswerMoveAnimator.setRepeatCount(ValueAnimator.INFINITE);

        mAnswerRotateAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "rotation", -20f).setDuration(200);
        mAnswerRotateAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnswerRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnswerRotateAnimator.setStartDelay(300);

        mAnswerMoveAnimator.start();
        mAnswerRotateAnimator.start();
        // startFlashAnimation does nothing for mode 100, so no blink runs in rainbow mode.
        startFlashAnimation(mode);
    }

    /**
     * Only a running animator is cancelled. The field keeps its reference until
     * startFlashAnimation or onStop replaces or clears it.
     */
    private void cancelFlashAnimation() {
        if (mFlashAnimator != null && mFlashAnimator.isRunning()) {
            mFlashAnimator.cancel();
        }
    }

    private void startFlashAnimation(int mode) {
        if (mode != 100) {
            // The animated int value is never read; the animator only serves as a one-second
            // repeating clock.
            mFlashAnimator = ValueAnimator.ofInt(0, 1);
            mFlashAnimator.setDuration(1000);
            mFlashAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mFlashAnimator.setRepeatMode(ValueAnimator.RESTART);
            mFlashAnimator.setInterpolator(new LinearInterpolator());
            mFlashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // Blink pattern within each one-second cycle
                    long currentTime = animation.getCurrentPlayTime() % animation.getDuration();
                    // currentTime is the play time folded into 0 to 999 ms. The background shows
                    // until 200 ms, then flips off and on every 50 ms up to 450 ms, then stays
                    // visible. For example, a play time of 2320 ms gives 320, which falls in the
                    // hidden 300 to 350 slot. The null check skips updates once unbind has cleared
                    // the field.
                    if (mFlashBg != null) {
                        try {
                            if (currentTime <= 200) {
                                mFlashBg.setVisibility(View.VISIBLE);
                            } else if (currentTime > 200 && currentTime <= 250) {
                                mFlashBg.setVisibility(View.INVISIBLE);
                            } else if (currentTime > 250 && currentTime <= 300) {
                                mFlashBg.setVisibility(View.VISIBLE);
                            } else if (currentTime > 300 && currentTime <= 350) {
                                mFlashBg.setVisibility(View.INVISIBLE);
                            } else if (currentTime > 350 && currentTime <= 400) {
                                mFlashBg.setVisibility(View.VISIBLE);
                            } else if (currentTime > 400 && currentTime <= 450) {
                                mFlashBg.setVisibility(View.INVISIBLE);
                            } else if (currentTime > 450 && currentTime <= 1000) {
                                mFlashBg.setVisibility(View.VISIBLE);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            mFlashAnimator.start();
        }
    }

    @Override
    protected void onStop() {
        // The work started in onStart is stopped here, so nothing keeps animating while the screen
        // is not visible.
        super.onStop();
        mInCallRainbowView.stopRotation();
        mIncallPreviewLed.stopAnimation();

        if (mAnswerMoveAnimator != null && mAnswerMoveAnimator.isStarted()) {
            mAnswerMoveAnimator.cancel();
            mAnswerMoveAnimator = null;
        }
        if (mAnswerRotateAnimator != null && mAnswerRotateAnimator.isStarted()) {
            mAnswerRotateAnimator.cancel();
            mAnswerRotateAnimator = null;
        }
        // The answer button is put back to zero offset and rotation, so the next onStart animates
        // from its rest position.
        if (mInCallAnswer != null) {
            mInCallAnswer.setTranslationY(0);
            mInCallAnswer.setRotation(0);
        }
        if (mFlashAnimator != null) {
            mFlashAnimator.cancel();
            mFlashAnimator = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before unbinding, because the selector field is null once unbind
        // has run.
        mScreenLedModeSelectView.setOnModeSelectedListener(null);
        ButterKnife.unbind(this);
        mGestureDetector = null;
    }

    @Override
    protected void initData(final Bundle saveBundle) {
        // onSingleTapUp fires for a quick tap anywhere the activity receives touches and finishes
        // the preview.
        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(final MotionEvent e) {
                finish();
                return super.onSingleTapUp(e);
            }
        });
    }

    @Override
    public void onModeSelected(final int mode) {
        ProfileSettings.getInstance().setIncallScreenMode(mode);
        if (mode == 100) {
            mIncallPreviewLed.stopAnimation();
            mIncallPreviewLed.setVisibility(View.GONE);
            mInCallRainbowView.setVisibility(View.VISIBLE);
            mInCallRainbowView.startRotation();
            mFlashBg.setVisibility(View.INVISIBLE);
            mHeadBg.setVisibility(View.INVISIBLE);

            mTextName.setTextColor(ActivityCompat.getColor(this, R.color.in_call_name_rainbow));
            mTextNumber.setTextColor(ActivityCompat.getColor(this, R.color.in_call_num_rainbow));
            // The flash blink belongs only to non-rainbow modes, so it is cancelled when switching
            // to rainbow.
            cancelFlashAnimation();
        } else {
            mIncallPreviewLed.setVisibility(View.VISIBLE);
            mIncallPreviewLed.startAnimation(mode, -1);
            mInCallRainbowView.stopRotation();
            mInCallRainbowView.setVisibility(View.GONE);
            mFlashBg.setVisibility(View.VISIBLE);
            mHeadBg.setVisibility(View.VISIBLE);

            mTextName.setTextColor(ActivityCompat.getColor(this, R.color.in_call_name_neno));
            mTextNumber.setTextColor(ActivityCompat.getColor(this, R.color.in_call_num_neno));
            // Any earlier flash animator is cancelled before a new one is started into the same
            // field. Otherwise two animators would toggle the same background at once.
            cancelFlashAnimation();
            startFlashAnimation(mode);
        }
    }
}
