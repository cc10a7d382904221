/*
 * A scroll view offering two in-call screen modes as clickable previews, coded 0 and 100. After
 * inflation it binds both previews, reads the saved mode from ProfileSettings and marks the
 * matching preview selected without notifying anyone. A click moves the selected state to the
 * clicked preview and passes its code to the ModeSelectListener, if one is set.
 */
package com.daltarel.flashlight.ui.incall;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.settings.ProfileSettings;

public class ScreenLedModeSelectView extends ScrollView {

    @Bind(R.id.incall_preview_led_mode_neno)
    View mIncallPreviewLedModeNeno;
    @Bind(R.id.incall_preview_led_rainbow)
    View mIncallPreviewLedModeRainbow;

    private View selectedView;

    private ModeSelectListener modeListener;

    public ScreenLedModeSelectView(Context context) {
        super(context);
    }

    public ScreenLedModeSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLedModeSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenLedModeSelectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // In a layout editor the binding and the settings lookup are skipped, so the previews stay
        // unbound and none is selected.
        if (!isInEditMode()) {
            ButterKnife.bind(this);

            int mode = ProfileSettings.getInstance().getIncallScreenMode();

            updateSelection(mode);
        }
    }

    private void updateSelection(int mode) {
        // Any code other than 100 selects the neno preview, so an unknown saved mode shows as 0.
        // This runs only on inflate, so no earlier selection needs clearing.
        switch (mode) {
            case 0: {
                selectedView = mIncallPreviewLedModeNeno;
                break;
            }
            case 100: {
                selectedView = mIncallPreviewLedModeRainbow;
                break;
            }
            default: {
                selectedView = mIncallPreviewLedModeNeno;
            }
        }

        selectedView.setSelected(true);
    }


    @OnClick(R.id.incall_preview_led_rainbow)
    void onMode1Selected() {
        selectMode(mIncallPreviewLedModeRainbow, 100);
    }


    @OnClick(R.id.incall_preview_led_mode_neno)
    void onMode2Selected() {
        selectMode(mIncallPreviewLedModeNeno, 0);
    }

    private void selectMode(
            View preview,
            int mode
    ) {

        // Clicking the already selected preview does nothing, so the listener hears only real
        // changes.
        if (selectedView != preview) {
            if (selectedView != null) {
                selectedView.setSelected(false);
            }

            selectedView = preview;
            selectedView.setSelected(true);

            if (modeListener != null) {
                modeListener.onModeSelected(mode);
            }
        }

    }

    public interface ModeSelectListener {
        void onModeSelected(int mode);
    }

    /**
     * The listener may be null, in which case selectMode only updates the selection.
     */
    public void setOnModeSelectedListener(ModeSelectListener listener) {
        this.modeListener = listener;
    }
}
