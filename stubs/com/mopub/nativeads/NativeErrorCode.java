// Stand-in for the MoPub SDK (com.mopub.nativeads): no network; see README "Stand-ins".
package com.mopub.nativeads;

public enum NativeErrorCode {
    EMPTY_AD_RESPONSE("Server returned empty response."),
    INVALID_REQUEST_URL("Invalid request url."),
    NATIVE_RENDERER_CONFIGURATION_ERROR("A required renderer was not registered for the CustomEventNative."),
    UNSPECIFIED("Unspecified error occurred.");

    private final String message;

    NativeErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
