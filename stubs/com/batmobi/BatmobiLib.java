// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * load answers on the main thread with ads built from the request: the placement id as name,
 * placeholder icon and creatives (one per requested size) from the stand-ins' drawables.
 */
public class BatmobiLib {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static BatAdConfig adConfig;

    public static void init(Context context, String key, BatAdConfig config) {
        appContext = context.getApplicationContext();
        adConfig = config;
    }

    public static void load(final BatAdBuild build) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                IAdListener listener = build.listener;
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(build.placementId)) {
                    listener.onAdError(new AdError(AdError.ERROR_CODE_PLACEMENT_ID, "placement id is empty"));
                    return;
                }
                Context context = build.context != null ? build.context.getApplicationContext() : appContext;
                String base = "android.resource://" + context.getPackageName() + "/drawable/";
                String[] sizes = build.creatives;
                if ((sizes == null || sizes.length == 0) && adConfig != null) {
                    sizes = adConfig.getCreatives();
                }
                List<Ad> ads = new ArrayList<Ad>();
                for (int i = 0; i < Math.max(1, build.adsNum); i++) {
                    Ad ad = new Ad(build.placementId + "_" + i, build.placementId, "Ad " + build.placementId,
                            base + "stub_ad_icon", "Install", 4.5f);
                    if (sizes != null) {
                        for (String size : sizes) {
                            if (size != null) {
                                ad.addCreative(size, base + "stub_ad_cover");
                            }
                        }
                    }
                    ads.add(ad);
                }
                listener.onAdLoadFinish(new BatNativeAd(ads, listener));
            }
        });
    }
}
