/*
 * Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms.ads), written for this app's
 * build: a request with nothing in it.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
