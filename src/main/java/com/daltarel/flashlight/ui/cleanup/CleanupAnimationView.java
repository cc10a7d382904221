/*
 * Runs a looping rocket scene on a RelativeLayout that inflates its own children. One second after
 * inflation the rocket and its fire slide up from the parent's bottom while the stars fade in and
 * spin endlessly and the moons fade in. When the rocket's slide ends, two self-restarting loops
 * begin: swayRocket steps the rocket left, back, right and back through the shared direction
 * field, and animateMoon floats each moon out and back, keeping its state in the moon's view tag.
 * requestExit only raises a flag that the sway loop reads when a step ends; startExit then flies
 * the rocket off and fades everything, and hiding the rocket ends the moon loops.
 */
package com.daltarel.flashlight.ui.cleanup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.utils.ScreenUtils;

import java.util.Random;

/**
 * Custom View to create and manage the animation of a Rocket flying through the Universe.
 * Contains several moons and stars, which are animated to create a moving galaxy effect.
 */
public class CleanupAnimationView extends RelativeLayout {

    @Bind(R.id.clean_rocket)
    ImageView mRocket;
    @Bind(R.id.clean_fire)
    ImageView mFire;
    @Bind(R.id.clean_left_star)
    ImageView mLeftStar;
    @Bind(R.id.clean_mid_star)
    ImageView mMidStar;
    @Bind(R.id.clean_right_star)
    ImageView mRightStar;
    @Bind(R.id.clean_first_moon)
    ImageView mFirstMoon;
    @Bind(R.id.clean_second_moon)
    ImageView mSecondMoon;
    @Bind(R.id.clean_third_moon)
    ImageView mThirdMoon;
    @Bind(R.id.clean_forth_moon)
    ImageView mForthMoon;

    /**
     * Hold the current sway step's animators; swayRocket replaces both on every step, and only
     * rocketSlide gets the listener, so its end drives the next step.
     */
    Animator rocketSlide;
    Animator fireSlide;
    /**
     * The three endless spins, each one full turn per 280 ms; stopping them goes through
     * starSpins, the set that plays them.
     */
    ObjectAnimator leftStarSpin;
    ObjectAnimator midStarSpin;
    ObjectAnimator rightStarSpin;
    /**
     * The set that plays the star spins and the entrance fades; it is null until startEntrance
     * runs, which is why stopStarSpins checks it.
     */
    AnimatorSet starSpins;

    /**
     * Set by requestExit and never cleared in this class; it is read only when a sway step ends,
     * so the exit always begins at a step boundary.
     */
    private boolean exitRequested;

    /**
     * Selects which sway step swayRocket builds; only 1 to 4 are handled, and it advances after
     * each sway step.
     */
    int direction = 1;

    /**
     * Every constructor inflates the children through initView; they are bound to the fields
     * later, in onFinishInflate.
     */
    public CleanupAnimationView(Context context) {
        super(context);
        initView();
    }

    public CleanupAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CleanupAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public CleanupAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * inflates the layout of this view
     */
    private void initView() {
        // Passing this view as the root attaches the inflated layout to it, so the nine ids bound
        // later are found by searching this view.
        inflate(getContext(), R.layout.cleanup_animation_view, this);
    }

    /**
     * actions to perform when the layout inflation finished
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // From here on the nine ImageView fields are set; a missing id fails here rather than at
        // the first animation.
        ButterKnife.bind(this);

        // startEntrance reads the parent's height and the rocket's on-screen position, both 0
        // until the views are laid out; the 1000 ms delay moves that read out of this callback.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startEntrance();
            }
        }, 1000);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops the endless spins; the moon loops stop on their own
        // because their end callbacks check getWindowToken.
        stopStarSpins();
        super.onDetachedFromWindow();
    }

    private void stopStarSpins() {
        // The set is cancelled, not its spins: a set with an endless child never ends on its own.
        if (starSpins != null) starSpins.cancel();
    }

    /**
     * the entrance animation for our rocket in the animation, it first slides up while
     * the stars fade in and spin around and the moons fade in.
     */
    private void startEntrance() {
        // make the child views show
        mRocket.setVisibility(VISIBLE);
        mFire.setVisibility(VISIBLE);

        mLeftStar.setVisibility(VISIBLE);
        mMidStar.setVisibility(VISIBLE);
        mRightStar.setVisibility(VISIBLE);

        mFirstMoon.setVisibility(VISIBLE);
        mSecondMoon.setVisibility(VISIBLE);
        mThirdMoon.setVisibility(VISIBLE);
        mForthMoon.setVisibility(VISIBLE);

        //entrance for the rocket
        int parentHeight = ((View) getParent()).getHeight();
        int[] location = new int[2];
        mRocket.getLocationOnScreen(location);
        int rocketOffset = location[1];
        // Trace: with a parent 1920 px tall and the rocket's top at screen y 600, both slides
        // start at translationY 1320, which puts the rocket's top at screen y 1920, and ease back
        // to 0 over 280 ms.
        ValueAnimator slideIn = ObjectAnimator.ofFloat(mRocket, "translationY",
                parentHeight - rocketOffset, 0);
        slideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        slideIn.setDuration(280);
        slideIn.start();
        // The listener is added after start, but its end callback still fires when the 280 ms
        // slide finishes; that callback is the only place the sway and moon loops are started.
        slideIn.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                swayRocket();
                tagMoons();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // entrance for the fire from the bottom of the rocket
        ValueAnimator fireSlideIn = ObjectAnimator.ofFloat(mFire, "translationY",
                parentHeight - rocketOffset, 0);
        // Same distance, curve and duration as the rocket, so the flame moves with it during the
        // slide.
        fireSlideIn.setInterpolator(new AccelerateDecelerateInterpolator());
        fireSlideIn.setDuration(280);
        fireSlideIn.start();

        // star spins on its place
        ObjectAnimator leftStarFadeIn = ObjectAnimator.ofFloat(mLeftStar, "alpha", 0, 1);
        leftStarFadeIn.setDuration(280);
        // A constant 360 degrees per 280 ms with linear timing, so there is no easing at the seam
        // between repeats.
        leftStarSpin = ObjectAnimator.ofFloat(mLeftStar, "rotation", 0, 360);
        leftStarSpin.setInterpolator(new LinearInterpolator());
        leftStarSpin.setDuration(280);
        leftStarSpin.setRepeatMode(ValueAnimator.RESTART);
        leftStarSpin.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator midStarFadeIn = ObjectAnimator.ofFloat(mMidStar, "alpha", 0, 1);
        midStarFadeIn.setDuration(280);
        midStarSpin = ObjectAnimator.ofFloat(mMidStar, "rotation", 0, 360);
        midStarSpin.setInterpolator(new LinearInterpolator());
        midStarSpin.setDuration(280);
        midStarSpin.setRepeatMode(ValueAnimator.RESTART);
        midStarSpin.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator rightStarFadeIn = ObjectAnimator.ofFloat(mRightStar, "alpha", 0, 1);
        rightStarFadeIn.setDuration(280);
        rightStarSpin = ObjectAnimator.ofFloat(mRightStar, "rotation", 0, 360);
        rightStarSpin.setInterpolator(new LinearInterpolator());
        rightStarSpin.setDuration(280);
        rightStarSpin.setRepeatMode(ValueAnimator.RESTART);
        rightStarSpin.setRepeatCount(ValueAnimator.INFINITE);

        // fade in for moons, they will fly itself so no rotation is needed here.
        ObjectAnimator firstMoonFadeIn = ObjectAnimator.ofFloat(mFirstMoon, "alpha", 0, 1);
        firstMoonFadeIn.setDuration(280);
        ObjectAnimator secondMoonFadeIn = ObjectAnimator.ofFloat(mSecondMoon, "alpha", 0, 1);
        secondMoonFadeIn.setDuration(280);
        ObjectAnimator thirdMoonFadeIn = ObjectAnimator.ofFloat(mThirdMoon, "alpha", 0, 1);
        thirdMoonFadeIn.setDuration(280);
        ObjectAnimator forthMoonFadeIn = ObjectAnimator.ofFloat(mForthMoon, "alpha", 0, 1);
        forthMoonFadeIn.setDuration(280);

        // All ten animators start at once: the fades finish after 280 ms while the spins keep
        // going.
        AnimatorSet stars = new AnimatorSet();
        stars.playTogether(
                leftStarFadeIn,
                leftStarSpin,
                midStarFadeIn,
                midStarSpin,
                rightStarFadeIn,
                rightStarSpin,
                firstMoonFadeIn,
                secondMoonFadeIn,
                thirdMoonFadeIn,
                forthMoonFadeIn);
        // Keeping the set lets stopStarSpins cancel it on exit or detach.
        starSpins = stars;
        stars.start();
    }

    /**
     * The Rocket and its fire in the view will sway during moving.
     * This method keeps swaying the rocket until the rocket has been requested to exit.
     */
    private void swayRocket() {
        ObjectAnimator fireScaleY = null;
        ObjectAnimator fireTransUp = null;
        // One dp in pixels: each sway step moves the rocket and fire this far sideways, so a full
        // cycle spans 2 dp.
        float value = ScreenUtils.dpToPx(getContext(), 1);
        // Steps 1 and 3 move out, left and then right, while the flame lengthens; steps 2 and 4
        // return to 0 and shrink it. Each step lasts 120 ms, so one full cycle takes 480 ms.
        switch (direction) {
            case 1:
                rocketSlide = ObjectAnimator.ofFloat(mRocket, "translationX", 0, -value);
                fireSlide = ObjectAnimator.ofFloat(mFire, "translationX", 0, -value);

                fireScaleY = ObjectAnimator.ofFloat(mFire, "scaleY", 1f, 1.2f);
                // scaleY grows about the view's default centre pivot, adding 10% of the height
                // above and below; shifting down by that 10% keeps the top edge fixed. Example: a
                // 100 px flame keeps its top and its bottom ends 20 px lower.
                fireTransUp = ObjectAnimator.ofFloat(mFire, "translationY", 0, mFire.getHeight() * 0.1f);
                break;
            case 2:
                rocketSlide = ObjectAnimator.ofFloat(mRocket, "translationX", -value, 0);
                fireSlide = ObjectAnimator.ofFloat(mFire, "translationX", -value, 0);

                fireScaleY = ObjectAnimator.ofFloat(mFire, "scaleY", 1.2f, 1f);
                fireTransUp = ObjectAnimator.ofFloat(mFire, "translationY", mFire.getHeight() * 0.1f, 0);
                break;
            case 3:
                rocketSlide = ObjectAnimator.ofFloat(mRocket, "translationX", 0, value);
                fireSlide = ObjectAnimator.ofFloat(mFire, "translationX", 0, value);

                fireScaleY = ObjectAnimator.ofFloat(mFire, "scaleY", 1f, 1.2f);
                fireTransUp = ObjectAnimator.ofFloat(mFire, "translationY", 0, mFire.getHeight() * 0.1f);
                break;
            case 4:
                rocketSlide = ObjectAnimator.ofFloat(mRocket, "translationX", value, 0);
                fireSlide = ObjectAnimator.ofFloat(mFire, "translationX", value, 0);

                fireScaleY = ObjectAnimator.ofFloat(mFire, "scaleY", 1.2f, 1f);
                fireTransUp = ObjectAnimator.ofFloat(mFire, "translationY", mFire.getHeight() * 0.1f, 0);
                break;
        }

        if (fireScaleY != null) {
            fireScaleY.setDuration(120);
            fireScaleY.setInterpolator(new LinearInterpolator());
            fireScaleY.start();
            fireTransUp.setDuration(120);
            fireTransUp.setInterpolator(new LinearInterpolator());
            fireTransUp.start();
        }

        // All four animators share the 120 ms duration, so the rocket and flame finish each step
        // together.
        rocketSlide.setInterpolator(new AccelerateDecelerateInterpolator());
        rocketSlide.setDuration(120);
        rocketSlide.start();

        fireSlide.setInterpolator(new AccelerateDecelerateInterpolator());
        fireSlide.setDuration(120);
        fireSlide.start();

        rocketSlide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is checked only here, so requestExit takes effect once the step running
                // at that moment ends.
                if (exitRequested) {
                    startExit();
                } else {
                    // 1 becomes 2, 2 becomes 3, 3 becomes 4, and 4 wraps to 4 % 4 + 1 = 1.
                    direction = direction % 4 + 1;
                    swayRocket();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Gives each moon its starting tag and starts its endless floating animation.
     */
    private void tagMoons() {
        // Each moon gets a different tag from 1 to 4, so their first steps differ in axis and
        // sign; the tags must be set before animateMoon, which unboxes them.
        mFirstMoon.setTag(1);
        animateMoon(mFirstMoon);
        mSecondMoon.setTag(2);
        animateMoon(mSecondMoon);
        mThirdMoon.setTag(3);
        animateMoon(mThirdMoon);
        mForthMoon.setTag(4);
        animateMoon(mForthMoon);
    }

    /**
     * Animates a moon one step: tags 1 to 4 mean the moon sits at an offset and moves back to its place,
     * tags 5 to 8 mean it sits at its place and moves out to an offset in a random direction.
     *
     * @param moon which moon to animate
     */
    private void animateMoon(final View moon) {
        // The tag is the moon's state: 1 to 4 records which offset it sits at, and any other
        // integer is treated as resting at 0.
        float offset = ScreenUtils.dpToPx(getContext(), 1);
        float from = 0;
        float to = 0;
        String property = null;
        // The tag must be an Integer; an untagged moon would fail here on unboxing, which is why
        // tagMoons tags each moon first.
        int lastDirection = (int) moon.getTag();
        int newDirection = 1;

        // For tags 1 to 4 the moon starts at that offset and returns to 0. The value to stays 0
        // because the 5 to 8 set here match no case in the second switch. Example: tag 3 animates
        // translationY from -1 dp to 0 and leaves tag 7.
        switch (lastDirection) {
            case 1:
                from = -offset;
                property = "translationX";
                newDirection = 5;
                break;
            case 2:
                from = offset;
                property = "translationX";
                newDirection = 6;
                break;
            case 3:
                from = -offset;
                property = "translationY";
                newDirection = 7;
                break;
            case 4:
                from = offset;
                property = "translationY";
                newDirection = 8;
                break;
        }

        // the moon is at its place, pick a random direction to move out to
        if (property == null) {
            // nextInt(4) yields 0 to 3 and 0 is mapped to 4, so each of the four directions has a
            // 1 in 4 chance; from stays 0.
            int i = new Random().nextInt(4);
            newDirection = i != 0 ? i : 4;
        }
        // Only directions 1 to 4 set an end point, and they also set property to their own axis,
        // so the moon moves out from 0 along the chosen axis.
        switch (newDirection) {
            // the end point
            case 1:
                to = -offset;
                property = "translationX";
                break;
            case 2:
                to = offset;
                property = "translationX";
                break;
            case 3:
                to = -offset;
                property = "translationY";
                break;
            case 4:
                to = offset;
                property = "translationY";
                break;
        }
        // Storing the new tag before starting means the next call reads where this step leaves the
        // moon: 1 to 4 after moving out, 5 to 8 after returning.
        moon.setTag(newDirection);
        ObjectAnimator animator = ObjectAnimator.ofFloat(moon, property, from, to);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        // Steps alternate out and back at 120 ms each, so a moon returns to its place every 240
        // ms.
        animator.setDuration(120);
        animator.start();
        // start the next step once this one finishes
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The loop continues only while the rocket is shown and the view is attached;
                // startExit hides the rocket when it finishes, which ends all four moon loops
                // after their current step.
                if (mRocket.getVisibility() != GONE && getWindowToken() != null) {
                    animateMoon(moon);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Requests to exit the infinite animation, the sway animation stops after its current step
     * and the exiting animation moves the rocket out of the sight.
     */
    public void requestExit() {
        // A call made before the sway loop starts still counts, because the flag is read when the
        // first sway step ends; further calls change nothing.
        exitRequested = true;
    }

    /**
     * The animation to let the rocket fly out of the top of the view. This should be invoked after the sway animation finishes.
     */
    private void startExit() {
        // The rocket's translationY is back at 0 here, since the sway only changes translationX,
        // so this is its laid-out top on screen.
        int[] location = new int[2];
        mRocket.getLocationOnScreen(location);
        int rocketOffset = location[1];
        float dropDistance = ScreenUtils.dpToPx(getContext(), 13);

        // Starts where slideDown ends. Example: with the rocket's top at screen y 600, a 200 px
        // rocket and 50 px moons, the end value is -600 - 200 + 50 = -750, which leaves the
        // rocket's bottom edge at screen y 50, one moon height below the top.
        ValueAnimator slideUp = ObjectAnimator.ofFloat(mRocket, "translationY",
                dropDistance, -rocketOffset - mRocket.getHeight() + mFirstMoon.getHeight());
        slideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        slideUp.setDuration(240);

        // The fire uses the rocket's offset and height, not its own size, so it travels the same
        // distance as the rocket.
        ValueAnimator fireSlideUp = ObjectAnimator.ofFloat(mFire, "translationY",
                dropDistance, -rocketOffset - mRocket.getHeight() + mFirstMoon.getHeight());
        fireSlideUp.setInterpolator(new AccelerateDecelerateInterpolator());
        fireSlideUp.setDuration(240);

        final ValueAnimator slideDown = ObjectAnimator.ofFloat(mRocket, "translationY", 0, dropDistance);
        slideDown.setInterpolator(new AccelerateDecelerateInterpolator());
        slideDown.setDuration(360);

        final ValueAnimator fireSlideDown = ObjectAnimator.ofFloat(mFire, "translationY", 0, dropDistance);
        fireSlideDown.setInterpolator(new AccelerateDecelerateInterpolator());
        fireSlideDown.setDuration(360);

        // A zero-length animation to scaleY 1 resets the flame at once, since the sway may have
        // ended on step 1 or 3 with it stretched to 1.2.
        ObjectAnimator scaleFire = ObjectAnimator.ofFloat(mFire, "scaleY", 1f, 1f);
        scaleFire.setDuration(0);
        scaleFire.start();

        // let the rocket dip down first and then slide up out of the screen
        AnimatorSet rocketSlide = new AnimatorSet();
        // The 360 ms dip runs first and then the 240 ms climb, 600 ms in all; this local set
        // shadows the rocketSlide field.
        rocketSlide.play(slideDown).before(slideUp);
        rocketSlide.start();
        rocketSlide.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding the rocket also stops the moon loops, whose end callbacks check its
                // visibility; cancelling the star set ends the endless spins.
                mRocket.setVisibility(GONE);
                mFire.setVisibility(GONE);
                stopStarSpins();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // let the fire also dip down and then slide up
        AnimatorSet rocketFireSlide = new AnimatorSet();
        // Same order and timings as the rocket's set, so the flame dips and climbs with it.
        rocketFireSlide.play(fireSlideDown).before(fireSlideUp);
        rocketFireSlide.start();

        ObjectAnimator leftStarFadeOut = ObjectAnimator.ofFloat(mLeftStar, "alpha", 1, 0);
        // 600 ms matches the rocket's 360 ms dip plus 240 ms climb, so the scene fades out while
        // the rocket leaves.
        leftStarFadeOut.setDuration(600);

        ObjectAnimator midStarFadeOut = ObjectAnimator.ofFloat(mMidStar, "alpha", 1, 0);
        midStarFadeOut.setDuration(600);

        ObjectAnimator rightStarFadeOut = ObjectAnimator.ofFloat(mRightStar, "alpha", 1, 0);
        rightStarFadeOut.setDuration(600);

        // fade out for moons
        ObjectAnimator firstMoonFadeOut = ObjectAnimator.ofFloat(mFirstMoon, "alpha", 1, 0);
        firstMoonFadeOut.setDuration(600);
        ObjectAnimator secondMoonFadeOut = ObjectAnimator.ofFloat(mSecondMoon, "alpha", 1, 0);
        secondMoonFadeOut.setDuration(600);
        ObjectAnimator thirdMoonFadeOut = ObjectAnimator.ofFloat(mThirdMoon, "alpha", 1, 0);
        thirdMoonFadeOut.setDuration(600);
        ObjectAnimator forthMoonFadeOut = ObjectAnimator.ofFloat(mForthMoon, "alpha", 1, 0);
        forthMoonFadeOut.setDuration(600);

        AnimatorSet stars = new AnimatorSet();
        stars.playTogether(
                leftStarFadeOut,
                midStarFadeOut,
                rightStarFadeOut,
                firstMoonFadeOut,
                secondMoonFadeOut,
                thirdMoonFadeOut,
                forthMoonFadeOut);
        // The moons fade while their float loops keep running, until the rocket is hidden at the
        // end of its climb.
        stars.start();
    }
}
