/*
 * Stand-in for Play services' GoogleSignInAccount (com.google.android.gms.auth.api.signin),
 * written for this app's build: the signed-in Google account, named by its email address.
 */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

public class GoogleSignInAccount {
    private final Account mAccount;

    GoogleSignInAccount(String email) {
        // The Account is always made from the email here; in Play services getAccount gives null
        // when the email was not requested.
        mAccount = new Account(email, "com.google");
    }

    public String getEmail() {
        return mAccount.name;
    }

    public Account getAccount() {
        return mAccount;
    }
}
