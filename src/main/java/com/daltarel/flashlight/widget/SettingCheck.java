/*
 * Draws a two-state switch from four drawables and has no touch handling of its own; the state
 * changes only through setCheck, which redraws when the value changes. onMeasure sizes the view
 * from the "on" drawables plus padding and then places all four drawables in content coordinates.
 * onDraw shifts the canvas by the left and top padding and draws the background and thumb pair for
 * the current state. A new view starts checked.
 */
package com.daltarel.flashlight.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.daltarel.flashlight.R;

public class SettingCheck extends View {
    private Drawable switchOnBackground;
    private Drawable switchOffBackground;
    private Drawable switchOnThumb;
    private Drawable switchOffThumb;
    /**
     * A new view starts in the checked state.
     */
    private boolean checked = true;
    private Context context;
    private int contentWidth;
    private int contentHeight;
    public SettingCheck(Context context) {
        super(context);
        init(context, null);

    }
    public SettingCheck(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    public SettingCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public SettingCheck(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Loads the drawables only; their bounds are set later in onMeasure, so nothing is placed
     * before the first measure pass.
     */
    private void init(Context context,AttributeSet attrs){
        this.context = context;
        switchOnBackground = this.context.getResources().getDrawable(R.drawable.setting_icon_switchbg_on);
        switchOffBackground = this.context.getResources().getDrawable(R.drawable.setting_icon_switchbg_off);
        switchOnThumb=this.context.getResources().getDrawable(R.drawable.setting_icon_switch_on);
        switchOffThumb=this.context.getResources().getDrawable(R.drawable.setting_icon_switch_off);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the "on" drawables set the size. Example: a 100x40 background, a 40x40 thumb and 8
        // px padding on each side give 116x56.
        int backWidth = Math.max(switchOnBackground.getIntrinsicWidth(), switchOnThumb.getIntrinsicWidth());
        int backHeight = Math.max(switchOnBackground.getIntrinsicHeight(), switchOnThumb.getIntrinsicHeight());
        int widthSize = backWidth + (getPaddingLeft() + getPaddingRight());
        int heightSize = backHeight + (getPaddingBottom() + getPaddingTop());
        setMeasuredDimension(measureSize(widthSize, widthMeasureSpec), measureSize(heightSize, heightMeasureSpec));
        // The content area excludes padding; it is the space the drawables are centered and
        // aligned in.
        contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        contentHeight = getMeasuredHeight() - getPaddingBottom() - getPaddingTop();
        centerDrawable(switchOnBackground);
        centerDrawable(switchOffBackground);
        layoutThumb(switchOnThumb, true);
        layoutThumb(switchOffThumb, false);
    }

    /**
     * In the "on" branch, "left" holds the thumb's right edge. Example: contentWidth 100 and
     * paddingRight 8 put a 40-wide thumb at 52..92. The off thumb starts at x 0, and both are
     * aligned to the top padding.
     */
    private void layoutThumb(Drawable background, boolean onOrOff){
        if(onOrOff){
            int thumbHeight = background.getIntrinsicHeight();
            int thumbWidth = background.getIntrinsicWidth();
            int left = (contentWidth - getPaddingRight());
            int top = getPaddingTop();
            int right = left - thumbWidth ;
            int bottom = top + thumbHeight;
            background.setBounds(right, top, left, bottom);
        }else{
            int thumbHeight = background.getIntrinsicHeight();
            int thumbWidth = background.getIntrinsicWidth();
            int left = 0;
            int top = getPaddingTop();
            int right = left +thumbWidth ;
            int bottom = top + thumbHeight;
            background.setBounds(left, top, right, bottom);
        }

    }
    /**
     * Centers the drawable in the content area using integer division. A drawable larger than the
     * content gets a negative left or top.
     */
    private void centerDrawable(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        int left = (contentWidth - width) / 2;
        int top = (contentHeight - height) / 2;
        int right = left + width;
        int bottom = top + height;
        drawable.setBounds(left, top, right, bottom);
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST clamps the default to it, and UNSPECIFIED keeps the
     * default. Example: a default of 116 with AT_MOST 100 gives 100.
     */
    public static int measureSize(int defaultSize, int measureSpec){
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);

        switch (mode){
            case MeasureSpec.EXACTLY:
                defaultSize = val;
                break;
            case MeasureSpec.AT_MOST:
                defaultSize = Math.min(defaultSize, val);
                break;
            case MeasureSpec.UNSPECIFIED:
                break;
        }
        return defaultSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save/restore keeps the padding translation from affecting anything drawn after this
        // view.
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        if(checked){
            switchOnBackground.draw(canvas);
            switchOnThumb.draw(canvas);
        }else{
            switchOffBackground.draw(canvas);
            switchOffThumb.draw(canvas);
        }
        canvas.restore();
    }
    public void setCheck(boolean check){
        // Skips the redraw when the state is unchanged.
        if (checked != check){
            checked = check;
            invalidate();
        }
    }
    public boolean isChecked(){
        return checked;
    }

}
