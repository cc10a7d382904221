// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

public enum BatAdType {
    NATIVE(1);

    private final int type;

    BatAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
