// Stand-in for the MoPub SDK (com.mopub.mobileads): the screen of an interstitial.
package com.mopub.mobileads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MoPubActivity extends Activity {
    static final String EXTRA_KEY = "stub_interstitial_key";
    private MoPubInterstitial ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = MoPubInterstitial.SHOWING.remove(getIntent().getStringExtra(EXTRA_KEY));
        if (ad == null) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFE2502E);
        TextView title = new TextView(this);
        title.setText(ad.getAdUnitId());
        title.setTextColor(Color.WHITE);
        title.setTextSize(24);
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getInterstitialAdListener() != null) {
                    ad.getInterstitialAdListener().onInterstitialClicked(ad);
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
        if (ad.getInterstitialAdListener() != null) {
            ad.getInterstitialAdListener().onInterstitialShown(ad);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null && isFinishing() && ad.getInterstitialAdListener() != null) {
            ad.getInterstitialAdListener().onInterstitialDismissed(ad);
        }
    }
}
