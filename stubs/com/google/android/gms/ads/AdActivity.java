// Stand-in for Google Mobile Ads, old API (com.google.android.gms.ads): the screen of an interstitial.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdActivity extends Activity {
    static final String EXTRA_KEY = "stub_interstitial_key";
    private InterstitialAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = InterstitialAd.SHOWING.remove(getIntent().getStringExtra(EXTRA_KEY));
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF1E8E3E);
        TextView title = new TextView(this);
        title.setText(ad.getAdUnitId());
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getAdListener() != null) {
                    ad.getAdListener().onAdLeftApplication();
                }
            }
        });
        root.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close);
        setContentView(root);
        if (ad.getAdListener() != null) {
            ad.getAdListener().onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing() && ad.getAdListener() != null) {
            ad.getAdListener().onAdClosed();
        }
    }
}
