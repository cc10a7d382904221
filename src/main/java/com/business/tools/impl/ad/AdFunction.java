package com.business.tools.impl.ad;

import com.batmobi.BatAdConfig;

/**
 * Sets up the ad SDKs that the tools SDK serves.
 */
public interface AdFunction {

    /**
     * appKey and adConfig are passed on to the ad SDKs.
     */
    void init(String appKey, BatAdConfig adConfig);

    /**
     * Switches debug logging.
     */
    void setDebug(boolean isDebug);
}
