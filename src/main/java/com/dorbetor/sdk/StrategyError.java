package com.dorbetor.sdk;

/**
 * Reasons passed to StrategyListener.onStrategyError.
 */
public enum StrategyError {
    /** no config, or an answer that is empty, unparseable or not a success */
    INTERNAL_ERROR,
    /** the request failed or the server answered with an error status */
    SERVER_ERROR,
    /** no network and no fresh cached copy */
    NETWORK_ERROR,
    /** within 30 minutes of a server failure */
    FREQUENCY_ERROR
}
