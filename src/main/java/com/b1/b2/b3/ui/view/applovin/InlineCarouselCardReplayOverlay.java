/*
 * Builds the replay and learn-more overlay of a carousel card. inflateLayout() inflates the
 * overlay's layout into this view, looks up its two child layouts and gives each the click
 * listener stored in its field. The constructors do no inflation, so the controls exist only after
 * inflateLayout() is called, and the listeners must be set before that call.
 */
package com.b1.b2.b3.ui.view.applovin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.b1.b2.b3.R;

/**
 * An overlay with the replay and learn more controls of an inline carousel card.
 */
public class InlineCarouselCardReplayOverlay extends LinearLayout {

    /**
     * A listener set after inflateLayout() does not reach the child view, because
     * bindClickListeners() copies the value held at that moment.
     */
    private OnClickListener replayClickListener;
    private OnClickListener learnMoreClickListener;

    private LinearLayout replayLayout;
    private LinearLayout learnMoreLayout;

    public InlineCarouselCardReplayOverlay(final Context context) {
        super(context);
    }

    public InlineCarouselCardReplayOverlay(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public InlineCarouselCardReplayOverlay(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public InlineCarouselCardReplayOverlay(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public OnClickListener getReplayClickListener() {
        return replayClickListener;
    }

    public void setReplayClickListener(final OnClickListener replayClickListener) {
        this.replayClickListener = replayClickListener;
    }

    public OnClickListener getLearnMoreClickListener() {
        return learnMoreClickListener;
    }

    public void setLearnMoreClickListener(final OnClickListener clickListener) {
        this.learnMoreClickListener = clickListener;
    }

    /**
     * Inflate an overlay layout.
     */
    public void inflateLayout() {
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated views become children of this overlay, and
        // findViews() then searches them.
        inflater.inflate(R.layout.applovin_card_replay_overlay, this, true);

        // Set up
        findViews();
        // Must follow findViews(), because it dereferences the two layouts found there.
        bindClickListeners();
    }

    private void findViews() {
        replayLayout = findViewById(R.id.applovin_card_overlay_replay_layout);
        learnMoreLayout = findViewById(R.id.applovin_card_overlay_learn_more_layout);
    }

    private void bindClickListeners() {
        replayLayout.setOnClickListener(replayClickListener);
        learnMoreLayout.setOnClickListener(learnMoreClickListener);
    }
}
