// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

import android.content.Context;

/** One load request: placement id, ad type, how many ads, which creative sizes. */
public class BatAdBuild {
    final Context context;
    final String placementId;
    final int adType;
    final IAdListener listener;
    final int adsNum;
    final String[] creatives;

    private BatAdBuild(Builder builder) {
        context = builder.context;
        placementId = builder.placementId;
        adType = builder.adType;
        listener = builder.listener;
        adsNum = builder.adsNum;
        creatives = builder.creatives;
    }

    public static class Builder {
        private final Context context;
        private final String placementId;
        private final int adType;
        private final IAdListener listener;
        private int adsNum = 1;
        private String[] creatives;

        public Builder(Context context, String placementId, int adType, IAdListener listener) {
            this.context = context;
            this.placementId = placementId;
            this.adType = adType;
            this.listener = listener;
        }

        public Builder setAdsNum(int adsNum) {
            this.adsNum = adsNum;
            return this;
        }

        public Builder setCreatives(String... creatives) {
            this.creatives = creatives;
            return this;
        }

        public BatAdBuild build() {
            return new BatAdBuild(this);
        }
    }
}
