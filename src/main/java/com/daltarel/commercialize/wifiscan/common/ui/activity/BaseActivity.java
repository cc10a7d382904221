/*
 * Base activity for screens such as WifiScanAdActivity. It sets a translucent window format after
 * content is set and tracks started and destroyed flags across the lifecycle. It posts an
 * ActivityResumedEvent on the shared event bus on each resume, and turns a failing back press into
 * finish(). isDestroyed() falls back to the local flag on platform versions older than
 * JELLY_BEAN_MR1.
 */
package com.daltarel.commercialize.wifiscan.common.ui.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltarel.commercialize.wifiscan.eventbus.event.ActivityResumedEvent;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanConfig;

public class BaseActivity extends com.ox.component.app.BaseActivity {
    /**
     * Set in onDestroy before the superclass call, so on old platform versions isDestroyed()
     * already reports true during teardown.
     */
    protected boolean          destroyed;
    /**
     * True between onStart and onStop.
     */
    private   boolean         started;

    @Override
    public void setContentView(View contentView) {
        super.setContentView(contentView);
        // The format is applied after the view is set; the two-argument overload repeats this
        // step.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Routes through the single-view overload so the translucent format is applied for layout
        // resources as well.
        setContentView(LayoutInflater.from(this).inflate(layoutResId, null));
    }

    @Override
    public void setContentView(View contentView, ViewGroup.LayoutParams params) {
        super.setContentView(contentView, params);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the runtime subclass's simple name, so a resumed WifiScanAdActivity is reported as
        // "WifiScanAdActivity", not "BaseActivity".
        WifiScanConfig.postEvent(new ActivityResumedEvent(getClass().getSimpleName()));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public void onBackPressed() {
        // Any exception from the default back handling is swallowed, and the activity is closed
        // with finish() instead.
        try {
            super.onBackPressed();
        } catch(Exception e) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        // The framework isDestroyed() exists from API 17; older versions answer from the flag set
        // in onDestroy.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return super.isDestroyed();
        }
        return destroyed;
    }


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }
}
