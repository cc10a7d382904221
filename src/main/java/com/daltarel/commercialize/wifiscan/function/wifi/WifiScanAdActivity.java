/*
 * Ad screen that inflates its layout, binds the native ad carried by the launching intent into the
 * ad container, and shows the current speed text from WifiSpeedTester. When a reused instance
 * receives a new intent, the ad is rebound from that intent. finish() recycles the ad view before
 * the activity closes.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.ui.BaseNativeAdView;
import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.common.ui.activity.BaseActivity;

public class WifiScanAdActivity extends BaseActivity implements View.OnClickListener {

    ImageButton          backButton;
    TextView             speedText;
    TextView             descText;
    BaseNativeAdView adContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_ad);
        initViews();
        refreshAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_back);
        backButton.setOnClickListener(this);
        speedText = (TextView) findViewById(R.id.tv_speed);
        descText = (TextView) findViewById(R.id.tv_desc);
        adContainer = (BaseNativeAdView) findViewById(R.id.ad_ll_container);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() in refreshAd return the new intent instead of the one the
        // activity was created with.
        setIntent(intent);
        refreshAd();
    }

    private void refreshAd() {
        if (adContainer != null) {
            if (getIntent() != null) {
                // Passes the whole intent to the ad view; without an intent, the container is
                // hidden instead.
                adContainer.bindAd(getIntent());
            } else {
                adContainer.setVisibility(View.GONE);
            }
        }

        // Runs whether or not the ad container was found, so the speed text is always refreshed.
        String speedValue = WifiSpeedTester.getInstance().getSpeedText();
        speedText.setText(speedValue);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.ib_back) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Recycles before super.finish(), then nulls the field, so a second finish() call does not
        // recycle the same view again.
        if (adContainer != null) {
            adContainer.recycle();
        }
        adContainer = null;
        super.finish();
    }

}
