/*
 * Stand-in for Play services' ConnectionResult (com.google.android.gms.common), written for this
 * app's build: the outcome of a connection attempt, here only its success code. The stand-in
 * GoogleApiClient always connects, so it never makes one.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
