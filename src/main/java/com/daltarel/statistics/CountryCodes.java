/*
 * Holds the fixed set of region codes that StatisticsReporter's shorter report overload and
 * reportAd use as their country filter.
 */
package com.daltarel.statistics;

import java.util.HashSet;
import java.util.Set;

public class CountryCodes {
    public static final Set<String> countries = new HashSet<String>() {
        {
            add("US");
            add("KR");
            add("IN");
            add("DE");
            add("AR");
        }
    };
}
