/*
 * Base activity that switches each window to the translucent pixel format once content is set and
 * announces every resume on the app event bus. It also tracks started and destroyed flags,
 * finishes when back handling throws, and uses its own destroyed flag on platforms without the
 * framework method.
 */
package com.daltarel.wifiscan.common.ui.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltarel.wifiscan.eventbus.event.ActivityResumeEvent;
import com.daltarel.wifiscan.function.wifi.WifiAppHelper;

public class BaseActivity extends com.ox.component.app.BaseActivity {
    protected boolean destroyed;
    private boolean started;

    @Override
    public void setContentView(View v) {
        super.setContentView(v);
        // -3 is the translucent pixel format
        getWindow().setFormat(-3);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflating with a null parent and routing through the single-view overload keeps the
        // translucent format in one place; with no parent, the layout root's own layout_
        // parameters are not applied.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View v, ViewGroup.LayoutParams params) {
        super.setContentView(v, params);
        getWindow().setFormat(-3);
    }

    @Override
    protected void onStart() {
        super.onStart();
        this.started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getClass() gives the runtime subclass, so each concrete screen reports its own name.
        WifiAppHelper.postEvent(new ActivityResumeEvent(getClass().getSimpleName()));
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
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
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.started = false;
    }

    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            // Any exception from the default back handling is swallowed, and the activity finishes
            // rather than crashing.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before super so the fallback in isDestroyed already reports true while teardown
        // runs.
        this.destroyed = true;
        super.onDestroy();
    }

    @Override
    public boolean isDestroyed() {
        // Activity.isDestroyed exists from API 17; earlier versions rely on the flag.
        if (Build.VERSION.SDK_INT >= 17) {
            return super.isDestroyed();
        }
        return this.destroyed;
    }
}
