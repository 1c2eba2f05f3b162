/*
 * Stand-in for Google Mobile Ads' InterstitialAd (com.google.android.gms.ads.interstitial),
 * written for this app's build: load always succeeds and show shows nothing. Both answer by a
 * post to the main looper, so a callback set after show still hears the dismissal.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback mCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    /**
     * Each call posts another dismissal, while Mobile Ads shows an ad only once and reports a
     * failure to show on later calls.
     */
    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCallback != null) mCallback.onAdDismissedFullScreenContent();
        });
    }
}
