package com.sdk.priority;

/**
 * One step of a placement's waterfall: the source to ask ("fb_sdk", "bat_sdk" or a third-party
 * source's name), the id to ask it with, and the server's id of this entry for the stats.
 */
public class PriorityEntry {
    private final String sdkName;
    private final String thirdPartyPid;
    private final String sid;

    /**
     * parse builds entries with optString, so a missing JSON key arrives here as an empty string,
     * not null.
     */
    public PriorityEntry(String sdkName, String thirdPartyPid, String sid) {
        this.sdkName = sdkName;
        this.thirdPartyPid = thirdPartyPid;
        this.sid = sid;
    }

    public String getSdkName() {
        return sdkName;
    }

    public String getThirdPartyPid() {
        return thirdPartyPid;
    }

    public String getSid() {
        return sid;
    }
}
