package com.daltarel.commercialize.batmobi;

/**
 * Source names of the codes that AdManager.getAdType gives (tens: network, units: format), as the
 * sources name themselves; null for 0 and unknown codes.
 */
public final class AdSourceNames {

    private AdSourceNames() {
    }

    /**
     * Example: 31 is MoPub's full-screen ad, "mop_ins", the name MoPubInterstitialAd.getName
     * returns. Code 40 and 41 have no name and give null.
     */
    public static String getSourceName(int adType) {
        switch (adType) {
            case 10:
                return "fb_ban";
            case 11:
                return "fb_ins";
            case 12:
                return "fb_sdk";
            case 20:
                return "am_ban";
            case 21:
                return "am_ins";
            case 22:
                return "am_sdk";
            case 30:
                return "mop_ban";
            case 31:
                return "mop_ins";
            case 32:
                return "mop_sdk";
            case 42:
                return "bat_sdk";
            default:
                return null;
        }
    }
}
