/*
 * Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model), written for this
 * app's build: a marker image. It keeps what it was made from (a bitmap, or the hue of a default
 * pin) so tests can tell icons apart.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final float hue;

    BitmapDescriptor(Bitmap bitmap, float hue) {
        this.bitmap = bitmap;
        this.hue = hue;
    }

    /** The bitmap given to fromBitmap, or null for a default pin. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The hue given to defaultMarker, or NaN for a bitmap. */
    public float getHue() {
        return hue;
    }
}
