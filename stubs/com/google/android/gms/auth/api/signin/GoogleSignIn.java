/*
 * Stand-in for Play services' GoogleSignIn (com.google.android.gms.auth.api.signin), written for
 * this app's build. The sign-in screen is whoever answers the intent from
 * GoogleSignInClient.getSignInIntent() (action ACTION_SIGN_IN, the requested scope URIs under
 * EXTRA_SCOPES): it returns RESULT_OK with data holding the account's email under
 * EXTRA_ACCOUNT_NAME (the AccountManager key an account chooser answers with), e.g.
 *     new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT_NAME, "someone@example.com")
 * getSignedInAccountFromIntent turns that data into the account ("com.google" type), and fails
 * when the data is missing or has no account name.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.api.signin.SIGN_IN";
    public static final String EXTRA_SCOPES = "scopes";
    public static final String EXTRA_ACCOUNT_NAME = AccountManager.KEY_ACCOUNT_NAME;

    private GoogleSignIn() {
    }

    /**
     * The activity is ignored.
     */
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        return Tasks.call(Runnable::run, () -> {
            String name = (data == null) ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
            // This fails with a plain Exception, while Play services fails such a task with an
            // ApiException that holds a status code.
            if (TextUtils.isEmpty(name)) throw new Exception("Sign-in result holds no account");
            return new GoogleSignInAccount(name);
        });
    }
}
