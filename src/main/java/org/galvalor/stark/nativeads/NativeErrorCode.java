package org.galvalor.stark.nativeads;

public enum NativeErrorCode {
    /** The request lacks its parameters or its placement id. */
    NETWORK_INVALID_PARAMETER,

    /** The network did not answer in time. */
    NETWORK_TIMEOUT,

    /** The network had no ad for the placement. */
    NETWORK_NO_FILL,

    /** No adapter here serves the source. */
    NATIVE_ADAPTER_NOT_FOUND
}
