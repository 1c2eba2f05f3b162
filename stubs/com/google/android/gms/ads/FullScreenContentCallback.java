/*
 * Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms.ads), written
 * for this app's build: told when a full-screen ad is dismissed.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
