/*
 * Shows an incoming-call screen as a full-screen overlay window added directly to the
 * WindowManager. It displays the caller's name, number and photo in either a blinking neon LED
 * style or a turning rainbow style. Callers drive it through the InCallView interface. The setters
 * and setActionListener fill in the call. init adds the overlay, plus a status-bar-height colored
 * strip, and fades it in. showCallState starts the chosen style and the answer-button wobble,
 * showCallEnded stops the animations, and release fades out and removes the windows. The attached
 * flag, shared by init, release and isActive, keeps the window from being added twice. When
 * InCallPresenter.SUPPORTED is false, the overlay lets touches through, hides the rainbow and
 * content area, and uses mode 0.
 */
package com.daltarel.flashlight.ui.incall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ox.component.utils.DisplayUtils;
import com.daltarel.commercialize.batmobi.AppExitScheduler;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.incall.InCallPresenter;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.umeng.UmengStatistics;

public class InCallFloatView extends RelativeLayout implements InCallView {
    private final static String TAG = InCallFloatView.class.getSimpleName();
    @Bind(R.id.incall_tv_name)
    TextView mTextName;
    @Bind(R.id.incall_tv_num)
    TextView mTextNumber;
    @Bind(R.id.incall_preview_led)
    InCallScreenLedView mInCallLedView;
    @Bind(R.id.incall_preview_rainbow)
    InCallRainbowView mInCallRainbowView;
    @Bind(R.id.incall_default_icon)
    ImageView mInCallDefIcon;
    @Bind(R.id.content)
    View mAnswerContent;
    @Bind(R.id.incall_icon)
    ImageView mInCallIcon;
    @Bind(R.id.in_call_btn_answer)
    ImageView mInCallAnswer;
    @Bind(R.id.flash_bg)
    View mFlashBg;
    @Bind(R.id.head_bg)
    ImageView mHeadBg;
    @Bind(R.id.bg)
    View mBg;

    /**
     * Receives onAccept and onReject from the two buttons. It may be null, in which case taps only
     * report statistics.
     */
    private InCallView.ActionListener actionListener;
    /**
     * True from a successful addView in init until release's fade-out finishes, so isActive still
     * reports true during that 800 ms fade.
     */
    private boolean attached = false;
    private WindowManager windowManager;
    protected WindowManager.LayoutParams overlayParams;
    private ValueAnimator flashAnimator;
    /**
     * Window for bgView: screen width by status-bar height, pinned to the top right. It is added
     * and removed only when InCallPresenter.SUPPORTED is true.
     */
    private WindowManager.LayoutParams fullParams;
    private ImageView bgView;
    /**
     * Kept so showCallState can cancel the previous wobble before starting a new one, and so
     * showCallEnded can stop it.
     */
    private ObjectAnimator answerShakeAnimator;
    private ObjectAnimator answerRotateAnimator;

    public InCallFloatView(Context context) {
        super(context);
        // Each constructor fetches the WindowManager before initViews. initViews only builds the
        // layout params; the windows are added later in init.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    public InCallFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }

    public InCallFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        initViews();
    }


    private void initViews() {
        // In edit mode the method stops after inflation, skipping binding and the window setup.
        inflate(getContext(), R.layout.widget_incall_float, this);
        if (isInEditMode()) {
            return;
        }
        // Fills the @Bind fields, which every later step in this method reads.
        ButterKnife.bind(this);

        Drawable bgDrawable = getResources().getDrawable(R.drawable.calling_neno_bg_head_picture_bg);
        // Scales the head background to the screen width while keeping its aspect ratio. For
        // example, a 720×400 drawable on a 1080-wide screen gives ratio 1.5 and height 600.
        float ratio = (float) DisplayUtils.getScreenWidth(getContext()) / bgDrawable.getIntrinsicWidth();
        int height = (int) (ratio * bgDrawable.getIntrinsicHeight());
        RelativeLayout.LayoutParams headLayoutParams = (RelativeLayout.LayoutParams) mHeadBg.getLayoutParams();
        headLayoutParams.height = height;
        mHeadBg.setLayoutParams(headLayoutParams);

        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) mInCallIcon.getLayoutParams();
        int topBar = DisplayUtils.dpToPx(getContext(), 27.0F);
        // Moves the icon down by half the extra height the scaling added, on top of a 27dp bar.
        // With the numbers above, that is (600 - 400) / 2 = 100 px plus 27dp.
        iconLayoutParams.topMargin = topBar + (headLayoutParams.height - bgDrawable.getIntrinsicHeight()) / 2;
        mInCallIcon.setLayoutParams(iconLayoutParams);

        // Re-centres the rainbow pivot on the head background after each layout, because its
        // height and the content's y are known only then.
        mHeadBg.addOnLayoutChangeListener(new OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                    int oldTop, int oldRight, int oldBottom) {
                mInCallRainbowView.
                        setRotateCenterY((int) (mAnswerContent.getY() + mHeadBg.getHeight() / 2));
            }
        });
        overlayParams = new WindowManager.LayoutParams();
        overlayParams.format = PixelFormat.RGBA_8888;
        // Without support, the overlay also gets FLAG_NOT_TOUCHABLE, so touches pass through to
        // whatever lies beneath.
        if (InCallPresenter.SUPPORTED) {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            overlayParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        overlayParams.gravity = Gravity.LEFT | Gravity.TOP;
        overlayParams.x = 0;
        overlayParams.y = 0;
        overlayParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        overlayParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        overlayParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The window type is picked in two steps. SDK 19 and later start with TYPE_TOAST, older
        // versions with TYPE_PHONE. Below M the type is then always replaced with
        // TYPE_SYSTEM_ERROR. On M and later that replacement happens only when overlay permission
        // is granted, so an M device without it keeps TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= 19) {
            overlayParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            overlayParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getContext())) {
                overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        } else {
            overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }

        fullParams = new WindowManager.LayoutParams();
        // Unlike overlayParams, this window's type does not depend on SDK level or permission.
        fullParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        fullParams.format = PixelFormat.RGBA_8888;
        fullParams.width = DisplayUtils.getScreenWidth(getContext());
        fullParams.height = DisplayUtils.getStatusBarHeight(getContext());
        fullParams.x = 0;
        fullParams.y = 0;
        fullParams.gravity = Gravity.RIGHT | Gravity.TOP;
        fullParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        fullParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        bgView = new ImageView(getContext());
        bgView.setBackgroundColor(getResources().getColor(R.color.bg_in_call_status));

        // Sizes this view to the full screen for the overlay window.
        this.setLayoutParams(new WindowManager.LayoutParams(DisplayUtils.getScreenWidth(getContext()),
                DisplayUtils.getScreenHeight(getContext())));

        // Unsupported mode shows a reduced screen: no rainbow, a transparent background, and the
        // content area removed from layout.
        if (!InCallPresenter.SUPPORTED) {
            mInCallRainbowView.setVisibility(INVISIBLE);
            mBg.setBackgroundColor(ActivityCompat.getColor(getContext(), android.R.color.transparent));
            mAnswerContent.setVisibility(GONE);
        }
    }

    private void stopFlashAnimation() {
        // Only a running animator is cancelled. Cancelling leaves mFlashBg at whatever visibility
        // the last update set.
        if (flashAnimator != null && flashAnimator.isRunning()) {
            flashAnimator.cancel();
        }
    }

    private void startFlashAnimation(int mode) {
        // mode 100 is the rainbow style, which has no flashing background
        if (mode == 100) {
            return;
        }
        // Cancels any earlier animator so repeated calls don't run two blink loops on the same
        // view.
        stopFlashAnimation();
        // The 0-to-1 value itself is never read; the listener times the blinks from the play time.
        flashAnimator = ValueAnimator.ofInt(0, 1);
        flashAnimator.setDuration(1000);
        flashAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flashAnimator.setRepeatMode(ValueAnimator.RESTART);
        flashAnimator.setInterpolator(new LinearInterpolator());
        flashAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // blink pattern within each one-second cycle
                long playTime = animation.getCurrentPlayTime() % animation.getDuration();
                // mFlashBg becomes null after unbind on detach, while the animator may still be
                // ticking.
                if (mFlashBg == null) {
                    return;
                }
                try {
                    // Within each cycle the background is visible from 0 to 200 ms, then has three
                    // 50 ms gaps at 200–250, 300–350 and 400–450, and stays visible until 1000.
                    // For example, a play time of 2320 folds to 320 and hides the background.
                    if (playTime <= 200) {
                        mFlashBg.setVisibility(VISIBLE);
                    } else if (playTime > 200 && playTime <= 250) {
                        mFlashBg.setVisibility(INVISIBLE);
                    } else if (playTime > 250 && playTime <= 300) {
                        mFlashBg.setVisibility(VISIBLE);
                    } else if (playTime > 300 && playTime <= 350) {
                        mFlashBg.setVisibility(INVISIBLE);
                    } else if (playTime > 350 && playTime <= 400) {
                        mFlashBg.setVisibility(VISIBLE);
                    } else if (playTime > 400 && playTime <= 450) {
                        mFlashBg.setVisibility(INVISIBLE);
                    } else if (playTime > 450 && playTime <= 1000) {
                        mFlashBg.setVisibility(VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        flashAnimator.start();
    }


    @OnClick(R.id.in_call_btn_close)
    public void onCloseClick() {
        // The statistic is reported even when no listener is set.
        if (actionListener != null) {
            actionListener.onReject();
        }
        UmengStatistics.reportFun("incall_close", null);
    }

    @OnClick(R.id.in_call_btn_answer)
    public void onAnswerClick() {
        if (actionListener != null) {
            actionListener.onAccept();
        }
        UmengStatistics.reportFun("incall_answer", null);
    }

    @Override
    public void setInCallName(String name) {
        // An empty or null name leaves the current text in place, unlike setInCallNumber, which
        // always overwrites.
        if (!TextUtils.isEmpty(name)) {
            mTextName.setText(name);
        }
    }

    @Override
    public void setInCallNumber(String number) {
        mTextNumber.setText(number);
    }

    @Override
    public void setCallerUri(String uri) {
        // An empty uri loads nothing and leaves the icons as they are. The callbacks null-check
        // the views because the load can finish after unbind has cleared them.
        if (!TextUtils.isEmpty(uri)) {
            Glide.with(getContext())
                    .load(uri)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource,
                                GlideAnimation<? super Bitmap> glideAnimation) {
                            if (mInCallDefIcon != null) {
                                // A loaded photo replaces the default icon; a failed load shows
                                // the default icon again.
                                mInCallDefIcon.setVisibility(GONE);
                            }
                            if (mInCallIcon != null) {
                                mInCallIcon.setImageBitmap(resource);
                            }
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            if (mInCallDefIcon != null) {
                                mInCallDefIcon.setVisibility(VISIBLE);
                            }
                        }
                    });

        }
    }

    @Override
    public void showCallState(int state, int flashMode) {
        int inCallMode = ProfileSettings.getInstance().getIncallScreenMode();
        // Unsupported devices always take the neon branch with mode 0.
        if (!InCallPresenter.SUPPORTED) {
            inCallMode = 0;
        }
        // mode 100 is the rainbow style, any other mode is the neon style
        if (inCallMode == 100) {
            mInCallLedView.setVisibility(GONE);
            mInCallLedView.stopAnimation();

            mInCallRainbowView.setVisibility(VISIBLE);
            mInCallRainbowView.startRotation();

            mFlashBg.setVisibility(View.INVISIBLE);
            mHeadBg.setVisibility(View.INVISIBLE);

            mTextName.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_name_rainbow));
            mTextNumber.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_num_rainbow));
            stopFlashAnimation();
        } else {
            mInCallLedView.setVisibility(VISIBLE);
            // Any mode other than 100 is handed to the LED view to animate.
            mInCallLedView.startAnimation(inCallMode, -1);
            mInCallRainbowView.setVisibility(GONE);
            mInCallRainbowView.stopRotation();

            mFlashBg.setVisibility(View.VISIBLE);
            mHeadBg.setVisibility(View.VISIBLE);

            mTextName.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_name_neno));
            mTextNumber.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_num_neno));
            // Starts the blink loop, cancelling any earlier one.
            startFlashAnimation(inCallMode);
        }
        // After a 300 ms delay, the answer button rises 30dp and tilts -20 degrees over 200 ms,
        // reversing forever. A single-value ofFloat starts from the property's current value. Each
        // call cancels and replaces both animator fields.
        if (answerShakeAnimator != null) {
            answerShakeAnimator.cancel();
        }
        if (answerRotateAnimator != null) {
            answerRotateAnimator.cancel();
        }
        answerShakeAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "translationY",
                new float[]{DisplayUtils.dpToPx(getContext(), -30.0F)})
                .setDuration(200);
        answerShakeAnimator.setStartDelay(300);
        answerShakeAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        answerShakeAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        answerRotateAnimator = ObjectAnimator.ofFloat(mInCallAnswer, "rotation", new float[]{-20})
                .setDuration(200);
        answerRotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        answerRotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        answerRotateAnimator.setStartDelay(300);

        answerShakeAnimator.start();
        answerRotateAnimator.start();
        // The statistic records "rainbow" for mode 100 and "neno" for every other mode.
        UmengStatistics.reportFunEvent("incall_show", "style", inCallMode == 100 ? "rainbow" : "neno");
    }

    @Override
    public void showCallEnded() {
        // Stops the LED, rainbow, wobble and blink animations, then resets the answer button's
        // offset and tilt, because cancel leaves those properties at their last animated values.
        mInCallLedView.stopAnimation();
        mInCallRainbowView.stopRotation();
        if (answerShakeAnimator != null && answerShakeAnimator.isStarted()) {
            answerShakeAnimator.cancel();
        }
        if (answerRotateAnimator != null && answerRotateAnimator.isStarted()) {
            answerRotateAnimator.cancel();
        }
        if (mInCallAnswer != null) {
            mInCallAnswer.setTranslationY(0);
            mInCallAnswer.setRotation(0);
        }
        stopFlashAnimation();
    }

    @Override
    public void setActionListener(ActionListener l) {
        actionListener = l;
    }

    @Override
    public void init() {
        // The exit scheduler starts on every init, even when the view is already attached; release
        // stops it.
        AppExitScheduler.start();
        if (!attached) {
            try {
                // bgView is added before this view. attached is set only after both adds succeed,
                // and any exception is printed and leaves attached false.
                addWindowViews();
                // Starting at alpha 0 before addView makes the window appear with a 300 ms
                // fade-in.
                this.setAlpha(0f);
                this.animate().alpha(1f).setDuration(300).setListener(null).start();
                windowManager.addView(this, overlayParams);
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addWindowViews() {
        if (InCallPresenter.SUPPORTED) {
            windowManager.addView(bgView, fullParams);
        }
    }

    @Override
    public boolean isActive() {
        return attached;
    }

    @Override
    public void release() {
        AppExitScheduler.stop();
        if (attached) {
            // Fades to 0.7 over 800 ms, then removes both windows in the end callback. attached
            // stays true until then, so a call to init during the fade adds nothing.
            this.animate().alpha(0.7f).setDuration(800).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (InCallFloatView.this != null) {
                        try {
                            removeWindowViews();
                            windowManager.removeView(InCallFloatView.this);
                            attached = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    private void removeWindowViews() {
        if (InCallPresenter.SUPPORTED) {
            windowManager.removeView(bgView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // Nulls the bound fields through the binder's unbind. Any RuntimeException from that
            // is ignored.
            ButterKnife.unbind(this);
        } catch (RuntimeException e) {
        }
    }
}
