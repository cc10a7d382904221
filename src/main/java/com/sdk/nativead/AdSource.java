package com.sdk.nativead;

/**
 * An ad network that NativeAdLoader can pick by name. getName is the key matched against a
 * priority entry's SDK name.
 */
public interface AdSource {
	void load(String third_pid);
	String getName();
}
