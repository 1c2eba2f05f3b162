/*
 * Stand-in for Play services' Scope (com.google.android.gms.common.api), written for this app's
 * build: an OAuth 2.0 scope named by its URI, asked for at sign-in.
 */
package com.google.android.gms.common.api;

public final class Scope {
    private final String mScopeUri;

    public Scope(String scopeUri) {
        mScopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return mScopeUri;
    }
}
