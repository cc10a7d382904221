// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

import java.util.Arrays;

/** Ad settings given at init: the creative sizes wanted when a load names none. */
public class BatAdConfig {
    private String[] creatives;

    public BatAdConfig() {
    }

    public BatAdConfig setCreatives(String... creatives) {
        this.creatives = creatives;
        return this;
    }

    public String[] getCreatives() {
        return creatives;
    }

    @Override
    public String toString() {
        return "BatAdConfig{creatives=" + Arrays.toString(creatives) + "}";
    }
}
