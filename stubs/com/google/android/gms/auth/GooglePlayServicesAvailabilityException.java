/*
 * Stand-in for Play services' GooglePlayServicesAvailabilityException
 * (com.google.android.gms.auth), written for this app's build: Play services is missing or
 * unusable, with its status code. GoogleAccountCredential catches it
 * (GooglePlayServicesAvailabilityIOException reads getConnectionStatusCode); the stand-in
 * GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int mConnectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        mConnectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return mConnectionStatusCode;
    }
}
