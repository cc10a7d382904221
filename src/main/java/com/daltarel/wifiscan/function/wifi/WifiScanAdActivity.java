/*
 * Ad screen for the Wi-Fi scan that fills the speed line from shared scan state after the base
 * class has set up its views.
 */
package com.daltarel.wifiscan.function.wifi;

import android.widget.TextView;

import com.b1.b2.b3.ui.activity.AdActivity;
import com.daltarel.wifiscan.R;
import com.daltarel.wifiscan.function.wifi.wifiswitch.WifiSwitchDetector;

public class WifiScanAdActivity extends AdActivity {
    TextView descView;
    TextView speedView;

    @Override
    protected void initViews() {
        super.initViews();
        this.speedView = (TextView) findViewById(R.id.tv_speed);
        this.descView = (TextView) findViewById(R.id.tv_desc);
        // If the user closed the detector's floating window during the latest scan, the stop-scan
        // message replaces the measured speed.
        if (WifiSwitchDetector.getInstance().getClosedByUser()) {
            this.speedView.setText(R.string.wifi_switch_float_stop_scan);
        } else {
            this.speedView.setText(WifiSpeedInfo.getInstance().getSpeedText());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wifi_ad;
    }
}
