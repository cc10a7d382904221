/*
 * Returns the ad objects for a given placement identifier.
 */
package com.business.tools.ad.provider;

public interface AdSource
{
    AbstractThirdPartyAd[] getAds(String placeId);
}
