/*
 * Callback interface that receives a single boolean success result.
 */
package com.daltarel.flashlight.utils;

public interface BooleanCallback {
    void onResult(boolean isSuccess);
}
