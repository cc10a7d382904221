/*
 * Binds the views and click handlers that InCallFloatView declares for ButterKnife. bind looks up
 * each view by id in source, casts it to the field's type, stores it on the target, and attaches
 * click listeners for the answer and close buttons. unbind later clears the view fields.
 */
package com.daltarel.flashlight.ui.incall;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daltarel.flashlight.R;

/**
 * Typed on T so bind can write straight into the package-private fields of InCallFloatView or a
 * subclass.
 */
public class InCallFloatView$$ViewBinder<T extends InCallFloatView>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from source, so a layout that lacks any of
        // these ids fails here instead of leaving a null field. The quoted string only names the
        // field in that error.
        target.mTextName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.incall_tv_name, "field 'mTextName'"),
                R.id.incall_tv_name, "field 'mTextName'");
        target.mTextNumber = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.incall_tv_num, "field 'mTextNumber'"),
                R.id.incall_tv_num, "field 'mTextNumber'");
        target.mInCallLedView = (InCallScreenLedView) finder.castView((View) finder.findRequiredView(source, R.id.incall_preview_led, "field 'mInCallLedView'"),
                R.id.incall_preview_led, "field 'mInCallLedView'");
        target.mInCallRainbowView = (InCallRainbowView) finder.castView(
                (View) finder.findRequiredView(source, R.id.incall_preview_rainbow, "field 'mInCallRainbowView'"),
                R.id.incall_preview_rainbow, "field 'mInCallRainbowView'");
        target.mInCallDefIcon = (ImageView) finder.castView(
                (View) finder.findRequiredView(source, R.id.incall_default_icon, "field 'mInCallDefIcon'"),
                R.id.incall_default_icon, "field 'mInCallDefIcon'");
        target.mAnswerContent = (View) finder.findRequiredView(source, R.id.content, "field 'mAnswerContent'");
        target.mInCallIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.incall_icon, "field 'mInCallIcon'"),
                R.id.incall_icon, "field 'mInCallIcon'");
        // The answer button is looked up once and serves both the field and the click handler, so
        // its error description names both.
        View view = (View) finder.findRequiredView(source, R.id.in_call_btn_answer, "field 'mInCallAnswer' and method 'onAnswerClick'");
        target.mInCallAnswer = (ImageView) finder.castView(view, R.id.in_call_btn_answer, "field 'mInCallAnswer'");
        // The debouncing listener collapses rapid repeated taps, so a fast double tap on answer
        // reaches onAnswerClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAnswerClick();
            }
        });
        target.mFlashBg = (View) finder.findRequiredView(source, R.id.flash_bg, "field 'mFlashBg'");
        target.mHeadBg = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.head_bg, "field 'mHeadBg'"),
                R.id.head_bg, "field 'mHeadBg'");
        target.mBg = (View) finder.findRequiredView(source, R.id.bg, "field 'mBg'");
        // The close button is bound only for its click; no field keeps it.
        view = (View) finder.findRequiredView(source, R.id.in_call_btn_close, "method 'onCloseClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTextName = null;
        target.mTextNumber = null;
        target.mInCallLedView = null;
        target.mInCallRainbowView = null;
        target.mInCallDefIcon = null;
        target.mAnswerContent = null;
        target.mInCallIcon = null;
        target.mInCallAnswer = null;
        target.mFlashBg = null;
        target.mHeadBg = null;
        target.mBg = null;
    }
}
