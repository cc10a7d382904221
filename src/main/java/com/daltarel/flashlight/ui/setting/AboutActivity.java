/*
 * Shows the about screen: a title, the app version, and taps that close the screen or open one of
 * two web pages through WebLauncher. initData writes into fields that exist only once initView has
 * bound the layout, so initView has to run first. The status bar is made transparent over the
 * content where the platform allows it, and onDestroy releases the view bindings.
 */
package com.daltarel.flashlight.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.ui.BaseActivity;
import com.daltarel.flashlight.utils.WebLauncher;

public class AboutActivity extends BaseActivity {

    /**
     * The returned intent carries no extras; callers start the screen with it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, AboutActivity.class);
    }

    @Bind(R.id.toolbar_title)
    TextView mToolbarTitle;
    @Bind(R.id.about_version)
    TextView mAboutVersion;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
        // Binding has to follow setContentView, because the view lookups search the layout that
        // was just set.
        ButterKnife.bind(this);
    }

    @Override
    public void initStatusBar(Bundle savedInstanceState) {
        final Window window = getWindow();
        // On Lollipop and later, the status bar becomes transparent and the content is laid out
        // behind it. On KitKat only the translucent flag is available, so that flag is set
        // instead. Below KitKat the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Translucent mode is cleared first, because setStatusBarColor has no effect while
            // FLAG_TRANSLUCENT_STATUS is set. setStatusBarColor also needs
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which is added below.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View
                .SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mToolbarTitle.setText(getString(R.string.about));
        mAboutVersion.setText(AppApplication.getVersionName());
    }

    /**
     * The toolbar title doubles as the back control and simply finishes the activity.
     */
    @OnClick(R.id.toolbar_title)
    void onClickBack() {
        finish();
    }

    @OnClick(R.id.about_ad)
    void onClickAd() {
        WebLauncher.openUrl(this, "https://m.facebook.com/ads/audience_network/");
    }

    @OnClick(R.id.about_privacy)
    void onClickPrivacy() {
        WebLauncher.openUrl(this, "http://203.0.113.10/app/policy.htm");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding runs after super.onDestroy and sets the bound text view fields to null, so
        // they must not be used after this point.
        ButterKnife.unbind(this);
    }
}
