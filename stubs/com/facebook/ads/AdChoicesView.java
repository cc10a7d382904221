// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The small "AdChoices" mark shown beside a native ad. */
public class AdChoicesView extends RelativeLayout {

    public AdChoicesView(Context context, NativeAd nativeAd) {
        this(context, nativeAd, false);
    }

    /**
     * expandable is ignored here, and the mark is a plain label with no click. In Audience Network
     * the AdChoices view opens the ad-choices information when tapped.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        label.setTextColor(Color.DKGRAY);
        label.setBackgroundColor(0xFFEEEEEE);
        addView(label);
    }
}
