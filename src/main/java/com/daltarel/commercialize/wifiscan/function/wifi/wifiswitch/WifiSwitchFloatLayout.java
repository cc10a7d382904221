/*
 * Custom RelativeLayout behind the switch overlay: it binds its child views after inflation and
 * runs the animations the controller chains. Each one-shot animation method builds and starts a
 * fresh ObjectAnimator and attaches the optional listener, which is how the controller learns that
 * a step has ended. A separate pulse of two growing, fading circles repeats by itself until
 * stopAnimations() sets the stopped flag shared with runPulse(). init() stores the context in the
 * constructor, before onFinishInflate() uses it for the 60 dp slide offset.
 */
package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.util.DimenUtil;

public class WifiSwitchFloatLayout extends RelativeLayout {
    private View contentView;
    private TextView statusText, titleView;
    private View statusLayout;
    private ImageView loadingIcon, scanIcon, closeBtn;
    /**
     * Set in onFinishInflate to 60 dp in px; slideContentIn starts the content this far above its
     * place.
     */
    private int translationOffset = 0;
    private Context context;
    /**
     * Pulse circles, hidden while no pulse runs; startPulse reads their visibility.
     */
    private View expandCircle, expandCircleSecond;

    public WifiSwitchFloatLayout(Context context) {
        super(context);
        init(context);
    }

    public WifiSwitchFloatLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    @SuppressLint({"NewApi"})
    public WifiSwitchFloatLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Child views are looked up here, so the getters return null until inflation from the layout
     * file has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.wifi_switch_content);
        closeBtn = findViewById(R.id.close_btn);
        statusText = findViewById(R.id.wifiswitch_status);
        statusLayout = findViewById(R.id.layout_status);
        loadingIcon = findViewById(R.id.wifiswitch_loading);
        scanIcon = findViewById(R.id.wifiswitch_scan_icon);
        titleView = findViewById(R.id.wifiswitch_title);
        expandCircle = findViewById(R.id.expand_circle);
        expandCircleSecond = findViewById(R.id.expand_circle2);
        translationOffset = DimenUtil.dpToPx(60f, context);
    }

    /**
     * Sets the icon image and fades it from 0 to 1 alpha over 400 ms.
     */
    public void setIconWifiScan(int icon_wifi_scan) {
        scanIcon.setImageResource(icon_wifi_scan);
        fadeIn(scanIcon, 400, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    public TextView getStatusView() {
        return statusText;
    }

    public View getStatusLayout() {
        return statusLayout;
    }

    public void showCloseButton() {
        closeBtn.setVisibility(View.VISIBLE);
    }

    private void init(Context context) {
        this.context = context;
    }

    private AnimatorSet firstAnimSet, secondAnimSet;

    /**
     * Returns early while either circle is visible, so a running pulse is not doubled;
     * stopAnimations() hides both circles so a later call can restart it.
     */
    public void startPulse() {
        if (expandCircle.getVisibility() == View.VISIBLE || expandCircleSecond.getVisibility() == View.VISIBLE) {
            return;
        }
        stopped = false;
        expandCircle.setVisibility(View.VISIBLE);
        runPulse();
    }

    // Two expanding circles, repeated until stopAnimations() is called
    private void runPulse(){
        final int radius = DimenUtil.dpToPx(10, getContext());
        // Scale grows the 10 dp circle past the screen width: with a 1080 px screen and a 30 px
        // radius, scale is 1080 / 30 + 6 = 42.
        final float scale = ((float) (DimenUtil.getScreenWidth()) / radius + 6);
        // Integer division: a radius of 30 px moves the circle up 15 px.
        expandCircle.setY(-radius / 2);
        ObjectAnimator X = ObjectAnimator.ofFloat(expandCircle, View.SCALE_X, 1, scale);
        X.setDuration(800);
        ObjectAnimator Y = ObjectAnimator.ofFloat(expandCircle, View.SCALE_Y, 1, scale);
        Y.setDuration(800);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(expandCircle, View.ALPHA, 0.5f, 0f);
        alpha.setDuration(800);

        firstAnimSet = new AnimatorSet();
        firstAnimSet.play(X).with(Y).with(alpha);
        firstAnimSet.start();

        // The second circle starts 700 ms after the first and runs 1100 ms, and the cycle repeats
        // 720 ms after it ends, about 2.5 s per cycle.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                expandCircleSecond.setVisibility(View.VISIBLE);
                expandCircleSecond.setY(-radius / 2);

                ObjectAnimator X = ObjectAnimator.ofFloat(expandCircleSecond, View.SCALE_X, 1, scale);
                X.setDuration(1100);
                ObjectAnimator Y = ObjectAnimator.ofFloat(expandCircleSecond, View.SCALE_Y, 1, scale);
                Y.setDuration(1100);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(expandCircleSecond, View.ALPHA, 0.5f, 0f);
                alpha.setDuration(1100);

                secondAnimSet = new AnimatorSet();
                secondAnimSet.play(X).with(Y).with(alpha);
                secondAnimSet.start();
                secondAnimSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // stopped is read only here, so a cancel in stopAnimations still
                                // reaches this end callback, which hides both circles.
                                if (!stopped) {
                                    runPulse();
                                }else{
                                    expandCircle.setVisibility(View.INVISIBLE);
                                    expandCircleSecond.setVisibility(View.INVISIBLE);
                                }
                            }
                        }, 720);
                    }
                });
            }
        }, 700);

    }

    /**
     * Shared by runPulse and stopAnimations; startPulse sets it false again.
     */
    private boolean stopped;

    /**
     * Cancels both sets and hides the circles; a runnable already posted 700 ms into a cycle can
     * still start the second circle, which hides again when its end callback sees stopped.
     */
    public void stopAnimations() {
        stopped=true;
        if (firstAnimSet != null) {
            firstAnimSet.cancel();
        }
        if (secondAnimSet != null) {
            secondAnimSet.cancel();
        }
        expandCircle.setVisibility(INVISIBLE);
        expandCircleSecond.setVisibility(INVISIBLE);
        firstAnimSet = null;
        secondAnimSet = null;
    }

    /**
     * textResId is a string resource id. The status layout fades in over 300 ms. The listener is
     * optional and null is skipped.
     */
    public void showStatus(int textResId, Animator.AnimatorListener animatorListener) {
        statusText.setText(textResId);
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusLayout, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(300);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * Waits 300 ms, then fades the status out over 300 ms, so the listener fires 600 ms after the
     * call.
     */
    public void hideStatus(Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(statusLayout, "alpha", new float[]{1.0f, 0.0f});
        animator.setDuration(300);
        animator.setStartDelay(300);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * A repeatCount of 4 gives five 500 ms turns, so the listener fires after about 2500 ms; the
     * linear interpolator keeps the turn speed even.
     */
    public void spinLoading(Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(loadingIcon, "rotation", new float[]{0.0f, 360.0f});
        animator.setRepeatCount(4);
        animator.setDuration(500);
        animator.setInterpolator(new LinearInterpolator());
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public ImageView getIconLoading() {
        return loadingIcon;
    }

    /**
     * Moves the content from translationOffset above its place down to it over 400 ms.
     */
    public void slideContentIn(Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, new float[]{-((float) translationOffset), 0.0f});
        animator.setDuration(400);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    public void fadeIn(View view, int duration, Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * Animates the int property animAlpha, which ObjectAnimator sets through setAnimAlpha by name,
     * so the view passed must have that setter; the controller passes this layout.
     */
    public void fadeOut(View view, int duration, Animator.AnimatorListener animatorListener) {
        ObjectAnimator animator = ObjectAnimator.ofInt(view, "animAlpha", new int[]{255, 0});
        animator.setDuration(duration);
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    /**
     * The int property that fadeOut animates, 0 to 255.
     */
    public void setAnimAlpha(int alpha) {
        // 255 maps to 1.0 and 0 to 0.0; 128 gives about 0.5.
        setAlpha(alpha / 255f);
    }

    /**
     * Same view as the close button that showCloseButton reveals; the controller attaches its stop
     * listener to it.
     */
    public ImageView getTvStop() {
        return closeBtn;
    }
}
