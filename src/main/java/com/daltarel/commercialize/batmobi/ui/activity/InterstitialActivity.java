/*
 * Hosts a native ad screen driven entirely by intent extras. onCreate applies an optional theme,
 * may label the task as an advertisement in recents, sets the layout, binds the root, container
 * and cancel views, then calls handleIntent. handleIntent chooses an ad layout, inflates it into
 * the container and asks it to bind the ad from the same intent, finishing at once if that fails.
 * onNewIntent reruns handleIntent on the existing views. Subclasses override getLayoutResId and
 * handleIntent, but bindViews must have run first because handleIntent uses the container.
 */
package com.daltarel.commercialize.batmobi.ui.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ox.component.app.BaseActivity;
import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.daltarel.commercialize.batmobi.R;
import com.daltarel.commercialize.batmobi.ui.BaseNativeAdView;
import com.daltarel.push.StatisticsHelper;

import java.util.Random;

public class InterstitialActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = InterstitialActivity.class.getName();
    protected ViewGroup rootView;
    protected ViewGroup container;
    protected BaseNativeAdView adView;

    protected int getLayoutResId() {
        return R.layout.commercialize_ad_activity_interstitial;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The theme must be set before super.onCreate and setContentView to take effect; -1 means
        // no theme extra was given.
        int themeId = intent.getIntExtra("theme", -1);
        if (themeId != -1) {
            setTheme(themeId);
        }
        super.onCreate(savedInstanceState);
        handleAdOwner(intent);
        setContentView(getLayoutResId());
        bindViews();
        handleIntent(intent);
    }

    protected void handleAdOwner(Intent intent) {
        // The extra defaults to true, so an intent without it still sets the task description.
        boolean isAdOwner = intent.getBooleanExtra("fale_ad_owner", true);
        if (isAdOwner) {
            setTaskDescription(this);
        }
    }

    protected static void setTaskDescription(Activity activity) {
        // TaskDescription needs API 21; any exception, such as the icon not being a
        // BitmapDrawable, is swallowed and the default label stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription("Advertisement", ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ad_icon)).getBitmap());
                activity.setTaskDescription(taskDescription);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Every layout returned by getLayoutResId, including subclass layouts, must contain these
     * three ids.
     */
    protected void bindViews() {
        rootView = (ViewGroup) findViewById(R.id.activity_interstitial);
        container = (ViewGroup) findViewById(R.id.interstitialContainer);
        ((ImageView) findViewById(R.id.interstitialCancel)).setOnClickListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    protected void inflateAdView(int layoutRes) {
        // An existing ad view is recycled and removed first, so the container holds only one ad
        // view.
        if (adView != null) {
            adView.recycle();
            container.removeView(adView);
        }
        // The inflated root must be a BaseNativeAdView or the cast fails; with a null parent, the
        // root's own layout attributes are not applied.
        adView = (BaseNativeAdView) getLayoutInflater().inflate(layoutRes, null);
        if (DebugUtils.isAppDebuggable())
            Logger.verbose(TAG, "native ad view: " + adView.getClass().getName());
        container.addView(adView);
    }

    protected void addAdStyle(int style) {
        container.removeAllViews();
        int layoutRes = R.layout.commercialize_ad_style_1;
        // Example: style 0 picks style_2 or style_1 with even odds, style 1 gives style_1, and any
        // other value such as 2 or -5 gives style_2.
        switch (style) {
            case 0://随机
                Random random = new Random();
                if (random.nextInt(2) == 1) {
                    layoutRes = R.layout.commercialize_ad_style_2;
                } else {
                    layoutRes = R.layout.commercialize_ad_style_1;
                }
                break;
            case 1:
                layoutRes = R.layout.commercialize_ad_style_1;
                break;
            default:
                layoutRes = R.layout.commercialize_ad_style_2;
                break;
        }
        inflateAdView(layoutRes);
    }

    protected void handleIntent(Intent intent) {
        // An explicit layout id takes precedence over style; 0 means the extra is absent.
        int layoutRes = intent.getIntExtra("layout_id", 0);
        if (layoutRes != 0) {
            inflateAdView(layoutRes);
        } else {
            int style = intent.getIntExtra("style", 0);
            addAdStyle(style);
        }
        // Both branches above inflate a view, so adView is set here; if the view cannot bind the
        // ad, the screen closes instead of showing an empty ad.
        if (!adView.bindAd(intent)) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These statistics calls are paired with the onPause call below.
        StatisticsHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatisticsHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // Only the cancel button is handled; clicks from other views are ignored.
            if (id == R.id.interstitialCancel) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // adView is null if finish runs before any ad was inflated; the container must already be
        // bound by bindViews.
        if (adView != null) {
            adView.recycle();
        }
        container.removeAllViews();
        super.finish();
    }
}
