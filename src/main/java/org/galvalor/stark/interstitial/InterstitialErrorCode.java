package org.galvalor.stark.interstitial;

public enum InterstitialErrorCode {
    /** The placement id is missing or not a number. */
    INVALID_PARAMETER,

    /** The network had no ad for the placement. */
    NETWORK_NO_FILL
}
