/*
 * Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms.ads), written for this
 * app's build: the app only names it in its failure callbacks, and the stand-in loads never fail.
 */
package com.google.android.gms.ads;

public final class LoadAdError {
    private LoadAdError() {
    }
}
