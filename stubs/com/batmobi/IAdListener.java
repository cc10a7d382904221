// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

public interface IAdListener {
    void onAdLoadFinish(Object ad);

    void onAdError(AdError adError);

    void onAdClicked();

    void onAdShowed();

    void onAdClosed();
}
