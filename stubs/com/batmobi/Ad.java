// Stand-in for the Batmobi ad SDK (com.batmobi): no network; see README "Stand-ins".
package com.batmobi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** One Batmobi ad (campaign). */
public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final String campId;
    private final String name;
    private final String description;
    private final String icon;
    private final String adCallToAction;
    private final float storeRating;
    private final Map<String, List<String>> creatives = new LinkedHashMap<String, List<String>>();

    Ad(String campId, String name, String description, String icon, String adCallToAction, float storeRating) {
        this.campId = campId;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.adCallToAction = adCallToAction;
        this.storeRating = storeRating;
    }

    void addCreative(String size, String url) {
        List<String> list = creatives.get(size);
        if (list == null) {
            list = new ArrayList<String>();
            creatives.put(size, list);
        }
        list.add(url);
    }

    public String getCampId() {
        return campId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getAdCallToAction() {
        return adCallToAction;
    }

    public float getStoreRating() {
        return storeRating;
    }

    public float getRate() {
        return storeRating;
    }

    /** The creatives of one size; an empty list when the ad has none of that size. */
    public List<String> getCreatives(String size) {
        List<String> list = creatives.get(size);
        return list == null ? new ArrayList<String>() : list;
    }

    public Map<String, List<String>> getCreatives() {
        return creatives;
    }
}
