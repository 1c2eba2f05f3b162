/*
 * Stand-in for Google Mobile Ads' AdView (com.google.android.gms.ads), written for this app's
 * build: a plain view of the ad's size filled with light grey. loadAd always succeeds; the
 * listener hears onAdLoaded by a post to the main looper, so a listener set after loadAd still
 * hears it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
    private static final int FILL_COLOR = 0xFFE0E0E0;

    private AdSize mAdSize;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
        requestLayout();
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * This loads even with no ad size or unit id, while Mobile Ads throws IllegalStateException in
     * that case.
     */
    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mAdListener != null) mAdListener.onAdLoaded();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAdSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mAdSize.mWidthDp * density), widthMeasureSpec),
                resolveSize((int) (mAdSize.mHeightDp * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(FILL_COLOR);
    }
}
