package org.galvalor.stark.interstitial;

/**
 * Why an interstitial load failed.
 */
public enum InterstitialErrorCode {
    NULL_CONTEXT,
    UNSPECIFIED,
    NETWORK_TIMEOUT,
    NETWORK_RETURN_NULL_RESULT,
    NETWORK_NO_FILL,
    INVALID_PARAMETER
}
