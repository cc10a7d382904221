/*
 * Shows one sentence picked at random from a string array resource, chosen once when the layout
 * finishes inflating. An icon beside it can have its height set in dp.
 */
package com.b1.b2.b3.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b1.b2.b3.R;
import com.ox.component.utils.ScreenUtils;

/**
 * 每日一句
 */
public class DailySentenceView extends RelativeLayout {
    protected TextView sentenceView;
    protected ImageView iconView;
    public DailySentenceView(Context context) {
        super(context);
    }

    public DailySentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DailySentenceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.icon_daily_sentence);
        sentenceView = (TextView) findViewById(R.id.ad_daily_sentence);
        if (sentenceView != null) {
            String[] sentences = getResources().getStringArray
                    (R.array.dayly);
            // Math.random() is in [0, 1), so the index falls in 0..length-1. For example, length
            // 10 with 0.37 gives index 3.
            int i = (int) (Math.random() * sentences.length);
            sentenceView.setText(sentences[i]);
        }
    }

    /**
     * Requires onFinishInflate to have found the icon view. Only the height changes; the width
     * keeps its layout value.
     */
    public void setHeightByDp(int dp) {
        ViewGroup.LayoutParams lp = iconView.getLayoutParams();
        lp.height = ScreenUtils.dp2px(getContext(), dp);
        iconView.setLayoutParams(lp);
    }

}
