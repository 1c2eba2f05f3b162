/*
 * Stand-in for Play services' GoogleSignInClient (com.google.android.gms.auth.api.signin),
 * written for this app's build. The sign-in intent has the action GoogleSignIn.ACTION_SIGN_IN and
 * lists the requested scope URIs under GoogleSignIn.EXTRA_SCOPES; no app on the device answers
 * it, so a test (standing in for the sign-in screen) returns the result, see GoogleSignIn.
 * Sign-out holds no state and simply completes.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(GoogleSignInOptions options) {
        mOptions = options;
    }

    public Intent getSignInIntent() {
        String[] scopes = new String[mOptions.mScopes.size()];
        for (int i = 0; i < scopes.length; i++) scopes[i] = mOptions.mScopes.get(i).toString();
        return new Intent(GoogleSignIn.ACTION_SIGN_IN).putExtra(GoogleSignIn.EXTRA_SCOPES, scopes);
    }

    public Task<Void> signOut() {
        // Completes with null at once and clears nothing, unlike Play services, where signOut also
        // clears the account the user picked.
        return Tasks.call(Runnable::run, () -> null);
    }
}
