// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): shared helpers of the stand-ins.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/** Answers loads on the main thread; builds placeholder image URLs from the stand-ins' drawables. */
final class StubAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StubAds() {
    }

    static AdError checkPlacement(String placementId) {
        return TextUtils.isEmpty(placementId) ? new AdError(AdError.INTERNAL_ERROR_CODE, "placement id is empty") : null;
    }

    static String resourceUrl(Context context, String drawableName) {
        return "android.resource://" + context.getPackageName() + "/drawable/" + drawableName;
    }
}
