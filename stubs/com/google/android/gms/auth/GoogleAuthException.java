/*
 * Stand-in for Play services' GoogleAuthException (com.google.android.gms.auth), written for this
 * app's build: a token could not be had. google-api-client-android's GoogleAccountCredential
 * catches it and wraps it in a GoogleAuthIOException.
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
