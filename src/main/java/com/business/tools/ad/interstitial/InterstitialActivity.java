/*
 * Shows a full-screen interstitial by inflating a layout and placing a
 * DefaultStyleInterstitialFragment in its content container. The stop and destroy callbacks pass
 * to that fragment. If setContentView throws, the error is swallowed and the fragment stays null,
 * so the stop and destroy hooks skip it.
 */
package com.business.tools.ad.interstitial;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.business.tools.ad.interstitial.defaultstyle.BaseInterstitialFragment;
import com.business.tools.ad.interstitial.defaultstyle.DefaultStyleInterstitialFragment;
import com.business.tools.ad.log.AdLog;
import com.scene.control.R;

public class InterstitialActivity extends Activity {

    BaseInterstitialFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            setContentView(R.layout.activity_interstitial);

            fragment = new DefaultStyleInterstitialFragment();

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.interstitial_content, fragment);
            // Allowing state loss lets the commit proceed after state has been saved, where a
            // plain commit would throw.
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            if (AdLog.DEBUG)
                e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (fragment != null) {
            // Runs on every stop, not only when the activity finishes.
            fragment.finishHost();
        }
    }

    @Override
    protected void onDestroy() {
        // The fragment is notified before super.onDestroy tears the activity down.
        if (fragment != null) {
            fragment.notifyDismissed();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
