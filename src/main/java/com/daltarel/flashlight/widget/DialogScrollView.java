/*
 * A ScrollView that caps its height at half the screen height. It does this by replacing the
 * parent's height spec with an AT_MOST spec.
 */
package com.daltarel.flashlight.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.daltarel.flashlight.utils.ScreenUtils;

public class DialogScrollView extends ScrollView {

    public DialogScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DialogScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {

            // Example: a screen height of 1920 allows at most 960, whatever the parent's spec. If
            // the screen lookup throws, the original spec is used.
            int maxHeight = ScreenUtils.getScreenHeight(getContext()) / 2;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
