/*
 * Creative fields of a native ad, which fillExtras copies into intent extras.
 */
package com.daltarel.commercialize.ad;

import android.view.View;

public interface NativeAdData {
    String getBody();

    String getCallToAction();

    String getCoverUrl();

    String getIconUrl();

    float getStarRating();

    String getTitle();

    void registerView(View view);
}
