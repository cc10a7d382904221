/*
 * String keys, values and event-id pieces shared by the statistics helpers, plus the default set
 * of countries that get their own per-country event id. StatisticsUtils joins prefixes and event
 * names with underscores into ids, uses the key constants as attribute names, and matches the
 * device country against the set.
 */
package com.umeng.statistics;

import java.util.HashSet;
import java.util.Set;

public class StatisticsConstant {
	public static final String UMENG_CUSTOM_EVENT_KEY_ADSOURCE = "adsource";
	public static final String UMENG_CUSTOM_EVENT_KEY_BUYUSERSOURCE = "buyuser";
	public static final String UMENG_CUSTOM_EVENT_KEY_COUNTRY = "country";
	/**
	 * Replaces the country in the event-id suffix when the device country is not in the chosen
	 * set; with the default set, a country of "FR" gives the suffix "_OTHER".
	 */
	public static final String UMENG_CUSTOM_EVENT_COUNTRY_OTHER = "OTHER";

	public static final String UMENG_CUSTOM_EVENT_KEY_STATE = "state";
	public static final String UMENG_CUSTOM_EVENT_VALUE_OPEN = "open";
	public static final String UMENG_CUSTOM_EVENT_VALUE_CLOSE = "close";

	public static final String UMENG_CUSTOM_EVENT_VALUE_TRUE = "true";
	public static final String UMENG_CUSTOM_EVENT_VALUE_FALSE = "false";

	public static final String UMENG_CUSTOM_EVENT_VALUE_GONE = "gone";

	public static final String UMENG_CUSTOM_EVENT_PREFIX_AD = "ad";
	public static final String UMENG_CUSTOM_EVENT_PREFIX_SETTING = "st";
	public static final String UMENG_CUSTOM_EVENT_PREFIX_FUNCTION = "fun";
	public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_SWITCH_APP = "switch_app";
	public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_WIFI_SCAN = "wifi";
	public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_GIFTBOX = "giftbox";
	public static final String UMENG_CUSTOM_EVENT_AD_PREFIX_UNLOCK = "unlock";

	public static final String UMENG_CUSTOM_EVENT_AD_ACTION_SHOW = "show";
	public static final String UMENG_CUSTOM_EVENT_AD_ACTION_REQUEST = "request";
	public static final String UMENG_CUSTOM_EVENT_AD_ACTION_FILL = "fill";
	public static final String UMENG_CUSTOM_EVENT_AD_ACTION_CLICK = "click";
	public static final String UMENG_CUSTOM_EVENT_AD_ACTION_EXPIRED = "expired";

	/**
	 * Default country set for the deprecated statisics overloads; entries are compared
	 * case-sensitively with the upper-cased country from StatisticsUtils, so they must be upper
	 * case to ever match.
	 */
	public static final Set<String> UMENG_CUSTOM_EVENT_AD_COUNTRYS = new HashSet<String>() {
		{
			add("US");
			add("KR");
			add("IN");
			add("DE");
			add("AR");
		}
	};
}
