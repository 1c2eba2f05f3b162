/*
 * Stand-in for Play services' ConnectionResult (com.google.android.gms.common), written for this
 * app's build: the outcome of a connection attempt, here only an error code (0 = success).
 * The stand-in GoogleApiClient always connects, so it never makes one; a test can.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
