/*
 * Holds the settings of one strategy request, set through chainable setters, and derives a cache
 * key from all of them.
 */
package com.dorbetor.sdk;

import com.dorbetor.base.util.AppUtil;

public class StrategyCfg {
	private String mAppkey;
	private int mFunIds[];
	private int mEntranceId;
	private StrategyListener mListener;
	private boolean mIsOpenedStats;
	private String utmSource;

	public StrategyCfg(String skey, StrategyListener listener) {
		mListener = listener;
		mAppkey = skey;
	}

	/**
	 * @param mFunIds the mFunIds to set
	 */
	public StrategyCfg setFunIds(int... mFunIds) {
		this.mFunIds = mFunIds;
		return this;
	}

	/**
	 * 设置调用方入口Id
	 * 
	 * @param id 入口Id
	 * @return StrategyCfg
	 */
	public StrategyCfg setEntranceId(int id) {
		this.mEntranceId = id;
		return this;
	}

	/**
	 * @param opened the mIsOpenedStats to set
	 */
	public StrategyCfg setOpenedStats(boolean opened) {
		this.mIsOpenedStats = opened;
		return this;
	}

	/**
	 * @return the mIsOpenedStats
	 */
	public boolean isOpenedStats() {
		return mIsOpenedStats;
	}

	/**
	 * @return the mEntranceId
	 */
	public int getEntranceId() {
		return mEntranceId;
	}

	public StrategyListener getListener() {
		return mListener;
	}

	public String getAppkey() {
		return mAppkey;
	}

	/**
	 * Joins the ids by putting a comma before each one and then dropping the first comma, e.g. {3,
	 * 7} gives 3,7; null or empty ids give an empty string.
	 */
	public String getFunIds() {
		StringBuilder s = new StringBuilder();
		if (mFunIds != null && mFunIds.length > 0) {
			for (int id : mFunIds) {
				s.append(',').append(id);
			}
			s.deleteCharAt(0);
		}
		return s.toString();
	}

	/**
	 * @return the utmSource
	 */
	public String getUtmSource() {
		return utmSource;
	}

	public StrategyCfg setUtmSource(String utmSource) {
		this.utmSource = utmSource;
		return this;
	}
	
	/**
	 * 根据参数设置 生成的缓存key
	 */
	public String getKey(){
		// A change to any field yields a different input, e.g. strategy_k_3,7_0_false_null before
		// hashing; an unset utm source enters as the text null.
		return AppUtil.hash("strategy_" + getAppkey() + "_" + getFunIds() + "_" + getEntranceId() + "_" + isOpenedStats() + "_" + getUtmSource());
	}

}
