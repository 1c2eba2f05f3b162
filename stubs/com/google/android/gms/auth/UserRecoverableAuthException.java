/*
 * Stand-in for Play services' UserRecoverableAuthException (com.google.android.gms.auth), written
 * for this app's build: a token failure the user can resolve through the held intent.
 * GoogleAccountCredential catches it (UserRecoverableAuthIOException reads getIntent); the
 * stand-in GoogleAuthUtil never throws it.
 */
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent mIntent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public Intent getIntent() {
        return mIntent;
    }
}
