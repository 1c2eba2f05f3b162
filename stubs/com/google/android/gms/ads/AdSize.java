/*
 * Stand-in for Google Mobile Ads' AdSize (com.google.android.gms.ads), written for this app's
 * build: a width and height in dp, which the stand-in AdView takes as its size.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    final int mWidthDp;
    final int mHeightDp;

    private AdSize(int widthDp, int heightDp) {
        mWidthDp = widthDp;
        mHeightDp = heightDp;
    }

    // A plain banner height: the app sizes the banner's container itself.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Mobile Ads picks an adaptive height from the width and the screen, but here it is always
        // 50 dp.
        return new AdSize(width, 50);
    }
}
