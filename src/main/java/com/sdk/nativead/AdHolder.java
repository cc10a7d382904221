/*
 * Marker type with no members; NativeAdListener callbacks receive the loader through it.
 */
package com.sdk.nativead;

public interface AdHolder {
}
