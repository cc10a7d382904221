/*
 * Caller card with a spinning rainbow background under a round avatar, the phone number and the
 * contact name, all built in code. After each layout the avatar's vertical center is passed to the
 * rainbow view as its rotation center; the CallerCard methods fill the texts and avatar and hand
 * animation and bitmap release to the rainbow view.
 */
package com.daltarel.incall.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b1.b2.b3.ui.view.RoundImageView;
import com.daltarel.incall.R;

public class InCallRainbowAnimationView extends RelativeLayout implements CallerCard{
    private InCallRainbowView rainbowView;
    private RoundImageView avatarView;

    private TextView nameText;
    private TextView numberText;

    public InCallRainbowAnimationView(Context context) {
        this(context, null);
    }

    public InCallRainbowAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InCallRainbowAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initChildViews();
    }

    /**
     * Children are added back to front: rainbow first so it stays behind the avatar, ring and
     * texts.
     */
    private void initChildViews() {

        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
        );
        rainbowView = new InCallRainbowView(getContext());
        addView(rainbowView,layoutParams);
        // 创建子View
        avatarView = new RoundImageView(getContext());

        // A radius of half the size makes the square avatar round.
        avatarView.setRadius(getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size)/2);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The id lets the number text be laid out BELOW the avatar.
        avatarView.setId(R.id.incall_avatar);
        LayoutParams lp = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size),
                getResources().getDimensionPixelSize(R.dimen.incall_head_icon_size));
        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_head_icon_margin);
        lp.addRule(CENTER_HORIZONTAL);

        addView(avatarView, lp);


        // Added after the avatar, so this background drawable is drawn over it; lp's width and
        // height are each raised by one pixel first.
        View view = new View(getContext());
        lp.height ++;
        lp.width ++;
        view.setBackground(getResources().getDrawable(R.drawable.incall_avatar_bg));
        addView(view, lp);

        numberText = new TextView(getContext());
        numberText.setId(R.id.incall_number);
        // The dimension is already in pixels, so the size is set in PX units and not scaled again.
        numberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.incall_phone_num_text_size));
        numberText.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_num));
        LayoutParams params1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        params1.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_phone_num_margin);
        params1.addRule(CENTER_HORIZONTAL);
        // Number sits under the avatar and the name under the number, both centered, so the texts
        // follow the avatar's size and margin.
        params1.addRule(BELOW, R.id.incall_avatar);
        addView(numberText, params1);

        nameText = new TextView(getContext());
        nameText.setId(R.id.incall_name);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.incall_contact_text_size));
        nameText.setTextColor(ActivityCompat.getColor(getContext(), R.color.in_call_name));
        LayoutParams params2 = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
        );
        params2.topMargin = getResources().getDimensionPixelSize(R.dimen.incall_contact_margin);
        params2.addRule(CENTER_HORIZONTAL);
        params2.addRule(BELOW, R.id.incall_number);
        addView(nameText, params2);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // After super.onLayout the avatar's place is current; e.g. y = 120 and height 80 give a
        // rotation center at 160.
        rainbowView.setRotateCenterY((int) (avatarView.getY() + avatarView.getHeight() / 2));
    }

    @Override
    public void setInCallName(String name) {
        // The null checks guard calls made before initChildViews has set the fields.
        if (nameText != null) nameText.setText(name);
    }

    @Override
    public void setInCallNumber(String number) {
        if (numberText != null)
            numberText.setText(number);
    }

    @Override
    public void setCallerAvatar(Bitmap bitmap) {
        if (avatarView != null)
            avatarView.setImageBitmap(bitmap);
    }

    @Override
    public void startAnimation(int... params) {
        rainbowView.startAnimation();
    }

    @Override
    public void stopAnimation() {
        rainbowView.stopAnimation();
    }

    @Override
    public void release() {
        // Recycles the background bitmap and nulls it, so later draws take the color-wheel branch.
        rainbowView.recycleBitmap();
    }
}
