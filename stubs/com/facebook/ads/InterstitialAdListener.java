// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): no network; see README "Stand-ins".
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
