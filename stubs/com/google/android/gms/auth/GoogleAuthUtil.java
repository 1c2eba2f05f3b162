/*
 * Stand-in for Play services' GoogleAuthUtil (com.google.android.gms.auth), written for this
 * app's build. google-api-client-android's GoogleAccountCredential calls getToken before each
 * request (as "Authorization: Bearer <token>") and clearToken after a 401. There is no token
 * service here: the token is made from the account name ("local-token-" + name); the local Drive
 * replacement (localdrive.LocalDriveServer) does not check it. Tokens are not cached, so
 * clearToken has nothing to drop.
 */
package com.google.android.gms.auth;

import android.content.Context;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    /**
     * This answers on any thread, while Play services' getToken throws IllegalStateException on
     * the main thread.
     */
    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        if (accountName == null) throw new GoogleAuthException("No account selected");
        return "local-token-" + accountName;
    }

    public static void clearToken(Context context, String token) {
    }
}
