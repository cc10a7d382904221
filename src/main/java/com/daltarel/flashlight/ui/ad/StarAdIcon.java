/*
 * ImageView whose pivot sits 44 dp right of its left edge and 44 dp above its top, so rotations
 * swing it around a point above the view. startAnimation swings from -16 to 0 degrees in 280 ms,
 * then lifts by 4 dp and drops back three times at 280 ms per bounce, 1120 ms in total. When that
 * sequence ends it posts rotateRunnable, which swings back to -16 over 200 ms. stopAnimation
 * cancels the sequence and any pending return swing.
 */
package com.daltarel.flashlight.ui.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.daltarel.flashlight.utils.ScreenUtils;

public class StarAdIcon extends ImageView {
	public StarAdIcon(Context context) {
		super(context);
		initPivot();
	}

	public StarAdIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPivot();
	}

	public StarAdIcon(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPivot();
	}

	private void initPivot() {
		setPivotX(ScreenUtils.dpToPx(getContext(), 44.0F));
		setPivotY(-ScreenUtils.dpToPx(getContext(), 44.0F));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// After inflation the icon rests at -18 degrees; startAnimation's first animator begins at
		// its own explicit -16, not from this value.
		setRotation(-18);
	}

	public void startAnimation() {
		ObjectAnimator animator1 =
				ObjectAnimator.ofFloat(this, "rotation", -16, 0);
		animator1.setInterpolator(new AccelerateDecelerateInterpolator());
		animator1.setDuration(280);
		// Negative because translationY grows downward, so each shake lifts the icon by 4 dp.
		float shakeGap = -ScreenUtils.dpToPx(getContext(), 4.0F);
		ObjectAnimator animator2 = createShakeAnimator(0, shakeGap, 120);
		ObjectAnimator animator3 = createShakeAnimator(shakeGap, 0, 160);
		ObjectAnimator animator4 = createShakeAnimator(0, shakeGap, 120);
		ObjectAnimator animator5 = createShakeAnimator(shakeGap, 0, 160);
		ObjectAnimator animator6 = createShakeAnimator(0, shakeGap, 120);
		ObjectAnimator animator7 = createShakeAnimator(shakeGap, 0, 160);
		animatorSet = new AnimatorSet();
		// Each play(...).before(...) links one step to the next, so the seven animators run
		// strictly one after another.
		animatorSet.play(animator1).before(animator2);
		animatorSet.play(animator2).before(animator3);
		animatorSet.play(animator3).before(animator4);
		animatorSet.play(animator4).before(animator5);
		animatorSet.play(animator5).before(animator6);
		animatorSet.play(animator6).before(animator7);
		animatorSet.start();
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				postDelayed(rotateRunnable, 10);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
	}

	private Runnable rotateRunnable = new Runnable() {
		@Override
		public void run() {
			ObjectAnimator animator1 =
					ObjectAnimator.ofFloat(StarAdIcon.this, "rotation", 0, -16);
			animator1.setInterpolator(new AccelerateDecelerateInterpolator());
			animator1.setDuration(200);
			animator1.start();
		}
	};

	AnimatorSet animatorSet;

	public void stopAnimation() {
		if (animatorSet != null) {
			// Listeners go first because cancel also delivers onAnimationEnd, which would
			// otherwise post the return swing.
			animatorSet.removeAllListeners();
			animatorSet.cancel();
			animatorSet = null;
		}
		// Drops a return swing already queued by an earlier natural end.
		removeCallbacks(rotateRunnable);
	}

	private ObjectAnimator createShakeAnimator(float start, float end, int duration) {
		ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "translationY", start,
				end);
		animator1.setInterpolator(new AccelerateInterpolator());
		animator1.setDuration(duration);
		return animator1;
	}
}
