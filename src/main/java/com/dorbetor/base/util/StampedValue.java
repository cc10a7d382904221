/*
 * Pairs a millisecond timestamp with a string, packed as the timestamp digits followed by the
 * text, which parse splits again.
 */
package com.dorbetor.base.util;

import android.text.TextUtils;

/**
 * 带时间的数据
 * 
 */
public class StampedValue {
	private long timestamp;
	private String value;
	
	public StampedValue(long mT, String mData) {
		super();
		this.timestamp = mT;
		this.value = mData;
	}
	
	
	@Override
	public String toString() {
		// Concatenates with no separator, so parse reads the result back correctly only when the
		// timestamp has exactly 13 digits.
		return timestamp+value;
	}

	public long getTimestamp() {
		return timestamp;
	}


	public String getValue() {
		return value;
	}


	// 前13位为毫秒时间戳，其余为数据
	public static StampedValue parse(String txt){
		StampedValue sv = null;
		// Needs at least one character after the 13 digits: 1234567890123xy gives timestamp
		// 1234567890123 and value xy. Shorter input returns null, and a non-numeric prefix makes
		// Long.valueOf throw NumberFormatException.
		if(!TextUtils.isEmpty(txt) && txt.length()>=14){
			sv = new StampedValue(Long.valueOf(txt.substring(0, 13)), txt.substring(13));
		}
		return sv;
	}
}
