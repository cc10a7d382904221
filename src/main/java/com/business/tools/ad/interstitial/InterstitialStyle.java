/*
 * Lists interstitial styles, each paired with a fixed integer type from one to five that getType
 * returns.
 */
package com.business.tools.ad.interstitial;

public enum InterstitialStyle {
    DEFAULT(1), LIGHT(2), DAILY(3), OVERLYING(4), BLUR(5);

    InterstitialStyle(int type) {
        this.type = type;
    }

    private final int type;

    public int getType(){
        return type;
    }
}
